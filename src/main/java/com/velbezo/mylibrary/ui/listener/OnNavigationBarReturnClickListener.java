/*
 * Callback for a click on a navigation bar's return control, given the clicked view and an untyped
 * extra parameter.
 */
package com.velbezo.mylibrary.ui.listener;

import android.view.View;

/**
 * 返回点击事件
 */
public interface OnNavigationBarReturnClickListener {

	@SuppressWarnings("rawtypes")
	abstract void onNavigationBarReturnClick(View view, Object param);

}
