/*
 * Declares the callbacks a location service uses to manage wifi automatically: a device
 * suitability check, setup when the service starts, and handlers for each location success or
 * failure.
 */
package com.velbezo.mylibrary.location;

import android.content.Context;

public interface IWifiAutoCloseDelegate {
    /*  判断该机器是否适用  */
    public boolean isUseful(Context context);

    /*  服务启动初始化  */
    public void initOnServiceStarted(Context context);

    /*  定位成功  */
    public void onLocateSuccess(Context context, boolean isScreenOn, boolean isMobileAva);

    /*  定位失败  */
    public void onLocateFail(Context context, int errorCode, boolean isScreenOn, boolean isWifiCon);

}
