/*
 * Contract for one banner page: createView builds the view, then onBind fills it with that page's
 * item.
 */
package com.velbezo.mylibrary.ui.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds the view of one banner page and shows the page's data in it.
 */
public interface BannerViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
