/*
 * Both checks compare NetUtils' connection type with one ConnectivityManager constant. With no
 * connection, or another type such as ethernet, both return false.
 */
package com.velbezo.mylibrary.ui.utillib;

import android.net.ConnectivityManager;

import com.velbezo.mylibrary.App;

/**
 * The device's network connection, read on the application's context.
 */
public class DeviceHelper {

    public static boolean isWifiConnected() {
        return NetUtils.getNetWorkState(App.INSTANCE) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetworkConnected() {
        return NetUtils.getNetWorkState(App.INSTANCE) == ConnectivityManager.TYPE_MOBILE;
    }
}
