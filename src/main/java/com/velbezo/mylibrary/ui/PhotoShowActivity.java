/*
 * Full-screen pager for a list of photos and videos. It receives the tapped item and the whole
 * list as serializable extras. initPagerView feeds four inflated views and the list to
 * PhotoShowPagerAdapter2 and opens at the tapped item's position. A page listener keeps
 * currentIndex and the title in step. For local items, a delete button asks for confirmation,
 * deletes the file, removes it from beans, refreshes the adapter and clamps currentIndex. beans,
 * currentIndex and adapter are shared by these paths, so every change to the list must also update
 * the adapter and index.
 */
package com.velbezo.mylibrary.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbezo.mylibrary.adapter.PhotoShowPagerAdapter2;
import com.velbezo.mylibrary.ui.base.BaseActivity;
import com.velbezo.mylibrary.ui.eventbus.ActionType;
import com.velbezo.mylibrary.ui.eventbus.Event;
import com.velbezo.mylibrary.ui.eventbus.EventAdapter;
import com.velbezo.mylibrary.ui.eventbus.EventCallBack;
import com.velbezo.mylibrary.ui.module.bean.BasePhotoBean;
import com.velbezo.mylibrary.ui.module.bean.LocalPhotoBean;
import com.velbezo.mylibrary.ui.module.bean.LocalVideoBean;
import com.velbezo.mylibrary.ui.module.bean.RemotePhotoBean;
import com.velbezo.mylibrary.ui.module.bean.RemoteVideoBean;
import com.velbezo.mylibrary.ui.utillib.FileUtils;
import com.velbezo.mylibrary.ui.utillib.ToastUtils;
import com.velbezo.mylibrary.ui.view.CustomDialog;
import com.velbezo.mylibrary.ui.view.photo.PhotoView;
import com.velbezo.ymlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前类注释: 图片展示
 */
public class PhotoShowActivity extends BaseActivity implements EventCallBack,View.OnClickListener {
    /**
     * Intent extra key for the item to open; it must be one of the elements of PHOTO_BEANS.
     */
    public static final String PHOTO_BEAN = "photo_bean";
    /**
     * Intent extra key for the full list, which must be a Serializable List of BasePhotoBean.
     */
    public static final String PHOTO_BEANS = "photo_beans";

    TextView tvToolBarTitle;

    ViewPager viewpager;
    /**
     * Captured once when the pager is built; deletions do not update it.
     */
    private int size;
    private PhotoShowActivity context;
    /**
     * Position in beans of the page on screen. The page listener and the delete handler both
     * update it, and the delete dialog reads it.
     */
    private int currentIndex;

    ImageView btn_local_del;
    TextView tv_title;

    private BasePhotoBean bean;//展示的对象
    private List<BasePhotoBean> beans;//所有图片
    private PhotoShowPagerAdapter2 adapter;

    /**
     * Created when the activity is constructed on the main thread, so runnables posted here run on
     * the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Exactly four page views, inflated in initPagerView and owned by the adapter; removeImageRes
     * indexes into this list.
     */
    private ArrayList<View> viewList;
    LinearLayout ll_local_buttons;
    private NotificationManager notificationManager;
    // notificationID
    private int notificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show2);

        tvToolBarTitle= findViewById(R.id.tvToolBarTitle);
        tv_title = findViewById(R.id.tv_title);
        viewpager = findViewById(R.id.viewpager);
        ll_local_buttons = findViewById(R.id.ll_local_buttons);
        btn_local_del = findViewById(R.id.btn_local_del);
        btn_local_del.setOnClickListener(this);
        findViewById(R.id.tv_toolbar_back).setOnClickListener(this);


        context=this;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = getIntent();
        bean = (BasePhotoBean) intent.getSerializableExtra(PHOTO_BEAN);
        // An unchecked cast; if either extra is missing, nothing below runs and the pager stays
        // empty.
        beans = (List<BasePhotoBean>) intent.getSerializableExtra(PHOTO_BEANS);

        if (bean != null && beans != null) {
            // 本地图片和视频 显示删除
            if (bean instanceof LocalPhotoBean || bean instanceof LocalVideoBean) {
                ll_local_buttons.setVisibility(View.VISIBLE);
            }
            initPagerView();
        }
    }
    @Override
    public void setTitle(int index) {
        if (index >= 0 && index < beans.size()) {
            BasePhotoBean basePhotoBean = beans.get(index);
            if (basePhotoBean instanceof LocalPhotoBean) {
                LocalPhotoBean photoBean = (LocalPhotoBean) basePhotoBean;
                String name[] = photoBean.getPath().split("\\/");
                tv_title.setText(name[name.length - 1]);
            } else if (basePhotoBean instanceof LocalVideoBean) {
                LocalVideoBean videoBean = (LocalVideoBean) basePhotoBean;
                String name[] = videoBean.getPath().split("\\/");
                tv_title.setText(name[name.length - 1]);
            }

        }
    }

    /**
     * Keeps bitmaps for positions newIndex-1, newIndex and newIndex+1 in viewList and recycles the
     * rest. For example, newIndex 2 keeps views 1, 2 and 3 and recycles view 0. Only PhotoView
     * entries are touched.
     */
    void removeImageRes(int newIndex) {
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            if (view instanceof PhotoView) {
                PhotoView iv = (PhotoView) view;
                // 当前页及相邻页保留图片，其余释放
                if ((i == newIndex) || (i == newIndex - 1) || (i == newIndex + 1)) {
                    continue;
                }
                releaseImageViewResource(iv);
            }
        }
    }

    private void initPagerView() {
        size = beans.size();
        // indexOf compares with equals. If no element equals bean, it returns -1. ViewPager then
        // clamps the page to 0, and setTitle(-1) sets no title.
        currentIndex = beans.indexOf(bean);

        viewList = new ArrayList<View>();
        for (int i = 0; i < 4; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo_show, null);
            viewList.add(view);
        }

        adapter = new PhotoShowPagerAdapter2(context, viewList,beans);
        viewpager.setAdapter(adapter);
        // Set after the adapter, so the pager has pages to move to.
        viewpager.setCurrentItem(currentIndex);

        setTitle(currentIndex);
        // Keeps currentIndex in step with swipes, because the delete dialog acts on whatever
        // currentIndex holds when it is confirmed.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                currentIndex = index;
                setTitle(currentIndex);
            }
        });
    }

    /**
     * Recycles the bitmap behind a BitmapDrawable but leaves the drawable attached. The view must
     * get a new image before it is drawn again, or drawing a recycled bitmap throws.
     */
    public static void releaseImageViewResource(ImageView imageView) {
        if (imageView == null)
            return;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }


    /**
     * Empty or null messages are dropped. Posting through handler lets this be called off the UI
     * thread.
     */
    private void delFail(final String msg) {
        if (TextUtils.isEmpty(msg))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show( msg);
            }
        });
    }

    /**
     * On the UI thread, removes the current item from both beans and the adapter and finishes once
     * the adapter has no pages left.
     */
    private void delSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show( "删除成功");
                BasePhotoBean basePhotoBean = beans.remove(currentIndex);
                adapter.removeAtIndex(currentIndex);
                if (adapter.getCount() < 1) {
                    finish();
                }
                if (basePhotoBean instanceof RemotePhotoBean) {
                    RemotePhotoBean bean = (RemotePhotoBean) basePhotoBean;
                    bean.getId();
                } else if (basePhotoBean instanceof RemoteVideoBean) {
                    RemoteVideoBean bean = (RemoteVideoBean) basePhotoBean;
                    bean.getId();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The file is deleted only from the positive button of the dialog, not on the tap itself.
        if (id == R.id.btn_local_del) {
            try {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("确定删除此文件？");

                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Reads the item at currentIndex when the user confirms. For a remote
                        // item, neither branch matches and only the empty check and dismiss run.
                        BasePhotoBean basePhotoBean = beans.get(currentIndex);
                        if(basePhotoBean instanceof LocalPhotoBean){
                            // 删除本地图片
                            LocalPhotoBean bean = (LocalPhotoBean) basePhotoBean;
                            boolean delFile = FileUtils.delFile(bean.getPath());
                            if(delFile){
                                // The item is removed only after a successful file delete, so a
                                // failed delete leaves the list and pager unchanged.
                                beans.remove(currentIndex);
                                adapter.refresh(beans);
                                // Clamps after removal. For example, with three items, deleting
                                // index 2 leaves size 2, so the index becomes 1. Deleting the last
                                // remaining item makes it -1, which setTitle ignores before finish
                                // below.
                                if(currentIndex>=beans.size()){
                                    currentIndex=beans.size()-1;
                                }
                                viewpager.setCurrentItem(currentIndex);
                                setTitle(currentIndex);
                                // Lets other listeners, such as the album list, drop the deleted
                                // file.
                                EventAdapter.get().post(ActionType.Photo.LOCAL_DELETE);
                                ToastUtils.show("删除成功");
                            }else{
                                ToastUtils.show("删除失败");
                            }

                        }else if(basePhotoBean instanceof LocalVideoBean){
                            // 删除本地视频
                            LocalVideoBean bean = (LocalVideoBean) basePhotoBean;

                            boolean delFile = FileUtils.delFile(bean.getPath());
                            if(delFile){
                                beans.remove(currentIndex);
                                adapter.refresh(beans);
                                if(currentIndex>=beans.size()){
                                    currentIndex=beans.size()-1;
                                }
                                viewpager.setCurrentItem(currentIndex);
                                setTitle(currentIndex);
                                // Same refresh-and-notify order as the photo branch, so the pager
                                // and other listeners see the shortened list.
                                EventAdapter.get().post(ActionType.Photo.LOCAL_DELETE);
                                ToastUtils.show("删除成功");
                            }else{
                                ToastUtils.show("删除失败");
                            }

                        }
                        // Closes the viewer once no pages remain, including after the last local
                        // file is deleted.
                        if (adapter.getCount() < 1) {
                            finish();
                        }
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_toolbar_back) {
            finish();
        }

    }

    /**
     * Every event is ignored.
     */
    @Override
    public void onEvent(Event event) {

    }
}
