/*
 * Click listener that passes a click on to onPreventRepeatedClick only if more than 1500 ms have
 * passed since the last click it passed on.
 */
package com.velbezo.mylibrary.ui.listener;

import android.view.View;

import java.util.Calendar;

/**
 * 防止重复交互事件
 */
public abstract class OnPreventRepeatedClickListener implements View.OnClickListener {

	/**
	 * 点击频率
	 */
	public static final int MIN_CLICK_DELAY_TIME = 1500;
	private long lastClickTime = 0;

	public abstract void onPreventRepeatedClick(View v);

	@Override
	public void onClick(View v) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// The gap is measured from the last accepted click, not the last tap: with taps 1000 and
		// 1600 ms after an accepted one, only the 1600 ms tap runs. lastClickTime starts at 0, so
		// the first click runs.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onPreventRepeatedClick(v);
		}
	}
}
