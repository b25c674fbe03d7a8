/*
 * One stateless singleton that asks ConnectivityManager two questions: is a mobile network
 * available, and is wifi connected. Each answer is false when the system reports no network of
 * that type.
 */
package com.velbezo.mylibrary.location;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state, as the location service's wifi delegate needs it.
 */
public class NetUtil {
    private static final NetUtil INSTANCE = new NetUtil();

    public static NetUtil getInstance() {
        return INSTANCE;
    }

    /*  移动网络是否可用  */
    public boolean isMobileAva(Context context) {
        NetworkInfo info = connectivity(context).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Mobile uses isAvailable, so it counts while usable even if not connected; wifi below
        // needs an actual connection.
        return info != null && info.isAvailable();
    }

    /*  是否连接了wifi  */
    public boolean isWifiCon(Context context) {
        NetworkInfo info = connectivity(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    private ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
