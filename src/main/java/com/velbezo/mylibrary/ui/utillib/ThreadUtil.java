/*
 * Checks for the main thread by comparing the caller's looper with the main looper.
 */
package com.velbezo.mylibrary.ui.utillib;

import android.os.Looper;

public class ThreadUtil {
    /**
     * 判断当前线程 是否是主线程
     *
     * @return 是否为主线程
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
