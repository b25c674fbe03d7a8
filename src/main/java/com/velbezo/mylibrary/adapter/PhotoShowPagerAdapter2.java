/*
 * Feeds a ViewPager from a list of photo beans. Each page takes a pooled view, loads the bean's
 * picture into it according to the bean's kind, and is detached again when the pager drops it.
 * Because getItemPosition answers POSITION_NONE, every notifyDataSetChanged from refresh or
 * removeAtIndex makes the pager destroy all of its pages and make them again.
 */
package com.velbezo.mylibrary.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velbezo.mylibrary.ui.image.ImageUtils;
import com.velbezo.mylibrary.ui.module.bean.BasePhotoBean;
import com.velbezo.mylibrary.ui.module.bean.LocalPhotoBean;
import com.velbezo.mylibrary.ui.module.bean.LocalVideoBean;
import com.velbezo.mylibrary.ui.module.bean.RemotePhotoBean;
import com.velbezo.mylibrary.ui.module.bean.RemoteVideoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示适配器: one page per bean, shown in the given item views, which are reused in turn
 * (page position modulo the number of views; four views cover the three live pages and the one
 * coming in while paging to a neighbour). The adapter keeps its own copy of the beans, so
 * the caller's list may change until refresh or removeAtIndex tells the pager.
 */
public class PhotoShowPagerAdapter2 extends PagerAdapter {

    private Context context;
    /**
     * Every view must be an ImageView, which instantiateItem casts to. The list must not be empty,
     * since positions are taken modulo its size.
     */
    private ArrayList<View> viewList;
    private List<BasePhotoBean> beans = new ArrayList<>();

    public PhotoShowPagerAdapter2(Context context, ArrayList<View> viewList, List<BasePhotoBean> beans) {
        this.context = context;
        this.viewList = viewList;
        this.beans.addAll(beans);
    }

    public void refresh(List<BasePhotoBean> beans) {
        this.beans.clear();
        this.beans.addAll(beans);
        notifyDataSetChanged();
    }

    /**
     * index must lie in 0..getCount()-1, or remove throws.
     */
    public void removeAtIndex(int index) {
        beans.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself.
        return view == object;
    }

    /**
     * Every page is made again after a change, so no page keeps showing a removed bean.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With four views, pages 0 to 5 take views 0, 1, 2, 3, 0, 1, so page 4 reuses page 0's
        // view.
        View view = viewList.get(position % viewList.size());
        // A reused view may still sit in a container; it is detached first because addView refuses
        // a view that already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        ImageView iv = (ImageView) view;
        BasePhotoBean bean = beans.get(position);
        // Remote videos show their thumb. A bean of any other kind loads nothing, and the view
        // keeps whatever picture it showed before.
        if (bean instanceof LocalPhotoBean) {
            ImageUtils.get().loadImage(context, new File(((LocalPhotoBean) bean).getPath()), iv);
        } else if (bean instanceof LocalVideoBean) {
            ImageUtils.get().loadVideo(context, ((LocalVideoBean) bean).getPath(), iv);
        } else if (bean instanceof RemotePhotoBean) {
            ImageUtils.get().loadImg(context, ((RemotePhotoBean) bean).getContent(), iv);
        } else if (bean instanceof RemoteVideoBean) {
            ImageUtils.get().loadImg(context, ((RemoteVideoBean) bean).getThumb(), iv);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in viewList for reuse.
        container.removeView((View) object);
    }
}
