/*
 * Keeps the listed beans and the selected subset; load rebuilds the list from the user's folders,
 * and an inline grid adapter shows it. Events from EventAdapter switch select mode, clear the
 * selection, or delete the selected files and list again. The fragment is registered from onCreate
 * to onDestroy. onEvent's refreshing branches use adapter, which exists only after onCreateView.
 */
package com.velbezo.mylibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velbezo.mylibrary.ui.eventbus.ActionType;
import com.velbezo.mylibrary.ui.eventbus.Event;
import com.velbezo.mylibrary.ui.eventbus.EventAdapter;
import com.velbezo.mylibrary.ui.eventbus.EventCallBack;
import com.velbezo.mylibrary.ui.image.ImageUtils;
import com.velbezo.mylibrary.ui.module.bean.BasePhotoBean;
import com.velbezo.mylibrary.ui.module.bean.LocalPhotoBean;
import com.velbezo.mylibrary.ui.module.bean.LocalVideoBean;
import com.velbezo.mylibrary.ui.net.PrefUtils;
import com.velbezo.mylibrary.ui.utillib.Constants;
import com.velbezo.mylibrary.ui.utillib.FileUtils;
import com.velbezo.ymlibrary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * 当前类注释: 我的相册的本地图片和视频. The photos and videos that the camera screen saved for the
 * user in "sp_user" "userid" (photo/<userid>/, video/<userid>/), newest first, in a grid. A tap
 * opens PhotoShowActivity; in select mode (LOCAL_DELETE_MODE_TO) taps select instead, and each
 * change posts LOCAL_SELECT_NUM with "delNum".
 */
public class LocalPhotoFragment extends Fragment implements EventCallBack, AdapterView.OnItemClickListener {

    /**
     * Newest first; getView and onItemClick index it by grid position.
     */
    private final ArrayList<BasePhotoBean> beans = new ArrayList<>();
    /**
     * Its size is the delNum posted after every change.
     */
    private final Set<BasePhotoBean> selected = new HashSet<>();
    private boolean isSelectMode;//是否多选状态
    private BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventAdapter.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventAdapter.get().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid is built in code with three columns; each cell comes from item_local_photo.
        GridView grid = new GridView(getContext());
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return beans.size();
            }

            @Override
            public Object getItem(int position) {
                return beans.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The selected mark's visibility is set on every bind, so a recycled cell never
                // keeps another item's mark.
                View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_local_photo, parent, false);
                ImageView iv = view.findViewById(R.id.iv_photo);
                BasePhotoBean bean = beans.get(position);
                if (bean instanceof LocalPhotoBean) {
                    ImageUtils.get().loadImage(getContext(), new File(path(bean)), iv);
                } else {
                    ImageUtils.get().loadVideo(getContext(), path(bean), iv);
                }
                view.findViewById(R.id.iv_selected).setVisibility(selected.contains(bean) ? View.VISIBLE : View.GONE);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // Runs after the adapter is set, because load notifies it.
        load();
        return grid;
    }

    /**
     * Valid only for the two local kinds; any other bean fails the cast.
     */
    private static String path(BasePhotoBean bean) {
        return bean instanceof LocalPhotoBean ? ((LocalPhotoBean) bean).getPath() : ((LocalVideoBean) bean).getPath();
    }

    /**
     * Lists the user's files again; a missing folder lists nothing, and only files count, so with
     * no userid the users' folders under photo/ and video/ are not listed.
     */
    private void load() {
        beans.clear();
        String userid = PrefUtils.read("sp_user", "userid", "");
        // listFiles returns null for a missing or unreadable folder, which the loops below treat
        // as empty.
        File[] photos = new File(FileUtils.getExternalPath() + Constants.photoDir + userid).listFiles();
        File[] videos = new File(FileUtils.getExternalPath() + Constants.videoDir + userid).listFiles();
        for (File file : photos == null ? new File[0] : photos) {
            if (file.isFile()) {
                beans.add(new LocalPhotoBean(file.lastModified(), file.getPath()));
            }
        }
        for (File file : videos == null ? new File[0] : videos) {
            if (file.isFile()) {
                beans.add(new LocalVideoBean(file.lastModified(), file.getPath()));
            }
        }
        // Sorted by timestamp, which is the file's lastModified, largest first: Long.compare(b, a)
        // puts times 200 and 100 in that order. Collections.sort is stable, so at equal times
        // photos stay ahead of videos.
        Collections.sort(beans, new Comparator<BasePhotoBean>() {
            @Override
            public int compare(BasePhotoBean a, BasePhotoBean b) {
                return Long.compare(b.getTimestamp(), a.getTimestamp());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void postSelectNum() {
        // delNum is the count after the change, so 0 after a delete or after unselecting the last
        // item.
        Event event = new Event(ActionType.Photo.LOCAL_SELECT_NUM);
        event.put("delNum", selected.size());
        EventAdapter.get().post(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BasePhotoBean bean = beans.get(position);
        if (isSelectMode) {
            // remove returns false when the bean was not selected, so one tap toggles it: it is
            // selected if it was not, and unselected if it was.
            if (!selected.remove(bean)) {
                selected.add(bean);
            }
            adapter.notifyDataSetChanged();
            postSelectNum();
        } else {
            Intent intent = new Intent(getContext(), PhotoShowActivity.class);
            intent.putExtra(PhotoShowActivity.PHOTO_BEAN, bean);
            // The whole current list goes along with the tapped bean.
            intent.putExtra(PhotoShowActivity.PHOTO_BEANS, beans);
            startActivity(intent);
        }
    }

    @Override
    public void onEvent(Event event) {
        String action = event.getAction();
        if (ActionType.Photo.LOCAL_DELETE_MODE_TO.equals(action)) {
            // Entering select mode changes nothing on screen until the first tap.
            isSelectMode = true;
        } else if (ActionType.Photo.LOCAL_DELETE_MODE_CANCEL.equals(action)) {
            isSelectMode = false;
            selected.clear();
            adapter.notifyDataSetChanged();
        } else if (ActionType.Photo.LOCAL_DELETE_SELECT.equals(action)) {
            // Deletes the files on disk, then lists the folders again instead of dropping beans,
            // so the grid shows what is actually left.
            for (BasePhotoBean bean : selected) {
                FileUtils.delFile(path(bean));
            }
            selected.clear();
            load();
            postSelectNum();
        } else if (ActionType.Photo.LOCAL_DELETE.equals(action)) {
            // Deletes nothing itself; it only lists the folders again and leaves the selection as
            // it is.
            load();
        }
    }
}
