/*
 * Factory called once per page, so each page gets its own holder.
 */
package com.velbezo.mylibrary.ui.banner.holder;

/**
 * Makes one view holder per banner page.
 */
public interface HolderCreator<T> {
    T createViewHolder();
}
