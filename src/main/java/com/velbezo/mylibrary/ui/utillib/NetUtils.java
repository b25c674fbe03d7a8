/*
 * Reports the active network's type, with -1 for no usable connection.
 */
package com.velbezo.mylibrary.ui.utillib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * -1 when no network is connected; otherwise the connected network's type, so 0 is mobile
     * (ConnectivityManager.TYPE_MOBILE) and 1 is wifi (ConnectivityManager.TYPE_WIFI).
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, and isConnected is false
        // while a network is still connecting. Both cases give -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
