/*
 * Banner holder for a local drawable: createView makes a FIT_XY ImageView and onBind sets the
 * Integer resource on it.
 */
package com.velbezo.mylibrary.ui.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.velbezo.mylibrary.ui.banner.holder.BannerViewHolder;

/**
 * Banner page showing a local drawable, given by its resource id.
 */
public class CustomViewHolder implements BannerViewHolder<Integer> {
    /**
     * Set by createView and used by onBind, so one instance serves one page and createView must
     * come first.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void onBind(Context context, int position, Integer data) {
        imageView.setImageResource(data);
    }
}
