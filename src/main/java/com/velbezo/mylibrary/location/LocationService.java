/*
 * Runs a started service that asks the AMap location client for a fresh fix every ten seconds and
 * handles each result in a single listener. Successful fixes send their coordinates to an app-wide
 * callback. Every fix is tested against the polygon of each work space, with the results only
 * logged. When the wifi delegate reports that the device is suitable, each fix also goes to that
 * delegate, together with screen and network state. onStartCommand sets this up, and onDestroy
 * stops location updates.
 */
package com.velbezo.mylibrary.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.velbezo.mylibrary.AMapTrackModule;
import com.velbezo.mylibrary.App;
import com.velbezo.mylibrary.ui.module.bean.location.Area;
import com.velbezo.mylibrary.ui.module.bean.location.WorkSpaceBean;
import com.velbezo.mylibrary.ui.utillib.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationService extends Service {

    private static int NOTI_ID = 123321;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service provides no binding interface and works only when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The suitability check runs on each start command, but nothing resets mIsWifiCloseable,
        // so once it is true it stays true while the service lives.
        if (mWifiAutoCloseDelegate.isUseful(getApplicationContext())) {
            mIsWifiCloseable = true;
            mWifiAutoCloseDelegate.initOnServiceStarted(getApplicationContext());
        }

        // The track module is kept across repeated start commands and must exist before the first
        // fix, because each fix runs its polygon tests through it.
        if (aMapTrackModule == null) {
            aMapTrackModule = new AMapTrackModule();
        }
        startLocation();
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again and repeats this setup.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes any foreground notification before location updates stop.
        stopForeground(true);
        // 结束服务停止定位
        stopLocation();
        super.onDestroy();
    }
    private AMapTrackModule aMapTrackModule;

    private IWifiAutoCloseDelegate mWifiAutoCloseDelegate = new WifiAutoCloseDelegate();
    /**
     * This flag gates all delegate calls in the listener below.
     */
    private boolean mIsWifiCloseable = false;

    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            // The coordinates are sent before the wifi check; only a fix with error code 0 carries
            // a position, so failed ones do not reach the callback.
            if (location.getErrorCode() == 0) {
                sendCallBack(location);
            }
            // The work space check and the log run for every fix, failed ones included.
            sendLocationBroadcast(location);
            if (!mIsWifiCloseable) {
                return;
            }
            if (location.getErrorCode() == 0) {
                //可在其中解析location获取相应内容。
                Log.e("返回数据", "定位开启成功");
                //定位成功回调信息，设置相关消息
                mWifiAutoCloseDelegate.onLocateSuccess(getApplicationContext(), PowerManagerUtil.getInstance().isScreenOn(getApplicationContext()), NetUtil.getInstance().isMobileAva(getApplicationContext()));
            } else {
                //定位失败
                //可在其中解析location获取相应内容。
                Log.e("返回数据", "定位开启失败");
                //定位失败回调信息，设置相关消息
                mWifiAutoCloseDelegate.onLocateFail(getApplicationContext(), location.getErrorCode(), PowerManagerUtil.getInstance().isScreenOn(getApplicationContext()), NetUtil.getInstance().isWifiCon(getApplicationContext()));
            }
        }

        private void sendCallBack(AMapLocation location) {
            // Values are stored as strings, so a longitude of 116.4 is sent as "116.4".
            Map map = new HashMap();
            map.put("longitude", String.valueOf(location.getLongitude()));
            map.put("latitude", String.valueOf(location.getLatitude()));
            Log.e("返回数据", "定位返回数据：-------->  " + new JSONObject(map).toJSONString());
            App.INSTANCE.myLocationCallback.invokeAndKeepAlive(map);
        }

        private void sendLocationBroadcast(AMapLocation location) {
            List<WorkSpaceBean> workSpaceBeans = App.INSTANCE.workSpaceBeans;
            if (workSpaceBeans != null) {
                Log.e("返回数据", "" + workSpaceBeans.size());
                for (WorkSpaceBean workSpaceBean : workSpaceBeans) {
                    // The area field is JSON text listing corners; blank values and the literal
                    // text "null" are skipped before parsing.
                    if (StringUtil.notEmpty(workSpaceBean.area) && !"null".equals(workSpaceBean.area)) {
                        List<Area> corners = JSONObject.parseArray(workSpaceBean.area, Area.class);
                        // parseArray can return null, so the guard avoids a NullPointerException
                        // on the corner loop.
                        if (corners != null) {
                            List<LatLng> latLngList = new ArrayList<>();
                            for (Area corner : corners) {
                                // LatLng takes latitude first, then longitude.
                                latLngList.add(new LatLng(corner.lat, corner.lng));
                            }
                            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                            boolean isInside = aMapTrackModule.MAPolygonContainsPoint(latLng, latLngList);

                            if (isInside) {
                                Log.e("返回数据", "包含" + latLngList.size());
                            } else {
                                Log.e("返回数据", "不包含" + latLngList.size());
                            }
                        }
                    }

                }
            }

            // The counter starts at 0, so the first log reads 1. It counts every callback, not
            // only successes, and it is not reset when location restarts.
            locationCount++;
            long time = System.currentTimeMillis();
            /*   以下用于记录日志   */
            StringBuffer sb = new StringBuffer();
            sb.append("定位完成 第" + locationCount + "次" + "\n");
            sb.append("回调时间: " + Utils.formatUTC(time, null) + "\n");
            if (null == location) {
                sb.append("定位失败：location is null!!!!!!!");
            } else {
                sb.append(Utils.getLocationStr(location));
            }
            Log.e("返回数据", sb.toString());
        }

    };
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private int locationCount;

    void startLocation() {
        // Stopping first lets repeated start commands reuse one client without stacking sessions;
        // the options are rebuilt on each call.
        stopLocation();
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        }
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setOnceLocation(false);//可选，是否只定位一次，默认为false
        mLocationOption.setLocationCacheEnable(false); //可选，是否使用缓存定位，默认为true
        // 1000 * 10 = 10000 ms, one fix every ten seconds.
        mLocationOption.setInterval(1000 * 10);//可选，设置定位间隔。默认为2秒
        mLocationOption.setNeedAddress(true);

        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // The listener is attached before startLocation, so no early fix goes unhandled.
        mLocationClient.setLocationListener(locationListener);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Keeps the client object so startLocation can restart it; before the first start this does
     * nothing.
     */
    void stopLocation() {
        // 停止定位
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }

    }
}
