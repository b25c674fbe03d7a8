/*
 * Implements the location service's wifi hooks with a single lock field. initOnServiceStarted must
 * run before either locate callback, which use the lock without checking it for null. isUseful
 * reports whether the system offers a wifi service at all.
 */
package com.velbezo.mylibrary.location;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Many phones close wifi when the screen goes off, and then network locating fails. When a fix
 * fails with the screen off and no wifi connection, this holds a wifi lock so wifi stays on for the
 * next fixes; once a fix succeeds with the screen on or mobile data available, it lets go.
 */
public class WifiAutoCloseDelegate implements IWifiAutoCloseDelegate {
    private WifiManager.WifiLock wifiLock;

    /*  有 wifi 的机器才适用  */
    @Override
    public boolean isUseful(Context context) {
        return context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) != null;
    }

    @Override
    public void initOnServiceStarted(Context context) {
        // Repeated service starts keep the first lock.
        if (wifiLock == null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "LocationService");
            // Not counted: repeated acquires are undone by one release.
            wifiLock.setReferenceCounted(false);
        }
    }

    @Override
    public void onLocateSuccess(Context context, boolean isScreenOn, boolean isMobileAva) {
        // Release only when the next fixes can do without wifi: the screen is on or mobile data is
        // usable.
        if (isScreenOn || isMobileAva) {
            wifiLock.release();
        }
    }

    @Override
    public void onLocateFail(Context context, int errorCode, boolean isScreenOn, boolean isWifiCon) {
        // Acquire only when both the screen is off and wifi is not connected; any other failure
        // leaves the lock as it is.
        if (!isScreenOn && !isWifiCon) {
            wifiLock.acquire();
        }
    }
}
