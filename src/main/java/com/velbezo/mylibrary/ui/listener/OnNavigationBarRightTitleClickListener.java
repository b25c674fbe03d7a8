/*
 * Callback for a click on a navigation bar's right-side title, given the clicked view and an
 * untyped extra parameter.
 */
package com.velbezo.mylibrary.ui.listener;

import android.view.View;

public interface OnNavigationBarRightTitleClickListener {

    @SuppressWarnings("rawtypes")
    abstract void onNavigationBarRightTitleClick(View view, Object param);

}
