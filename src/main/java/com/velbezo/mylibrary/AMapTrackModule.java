/*
 * Exposes location tracking to Weex pages: each @JSMethod reads a JSONObject, drives the
 * AMapTrackClient shared on App.INSTANCE and answers through a JSCallback. initTrack parses login
 * data and calls startTrack, which finds or creates the terminal named Constants.TERMINAL_NAME and
 * then lets createTrack start tracking. These steps chain through asynchronous listeners, so the
 * JS callback fires before tracking begins. Other methods toggle tracking, run LocationService and
 * query history or terminals. Only initTrack and queryHistoryTrack create the client, so the rest
 * need one of them to have run first.
 */
package com.velbezo.mylibrary;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.ParamErrorResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.api.track.query.model.QueryTrackResponse;
import com.velbezo.mylibrary.location.LocationService;
import com.velbezo.mylibrary.ui.listener.SimpleOnTrackListener;
import com.velbezo.mylibrary.ui.module.bean.LoginResponseBean;
import com.velbezo.mylibrary.ui.module.bean.location.HistoryTrackBean;
import com.velbezo.mylibrary.ui.module.bean.location.WorkSpaceBean;
import com.velbezo.mylibrary.ui.net.PrefUtils;
import com.velbezo.mylibrary.ui.utillib.AppUtil;
import com.velbezo.mylibrary.ui.utillib.Constants;
import com.velbezo.mylibrary.ui.utillib.DateUtil;
import com.velbezo.mylibrary.ui.utillib.StringUtil;
import com.velbezo.mylibrary.ui.utillib.ToastUtils;
import com.velbezo.ymlibrary.R;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;

/**
 * terminalId, accid and loginResponseBean live in instance fields, while the track client, its
 * listener, the location callback and the workspace list live on App.INSTANCE and are shared by
 * every caller.
 */
public class AMapTrackModule extends WXModule {
    private static final String TAG = "返回数据";
    /**
     * Channel id for createNotification; on Android 8.0 and later the builder must name a channel
     * that has been registered with NotificationManager.
     */
    private static final String CHANNEL_ID_SERVICE_RUNNING = "CHANNEL_ID_SERVICE_RUNNING";
    // 猎鹰轨迹服务的 service id
    private static final long SERVICE_ID = 277636L;
    /**
     * Starts at 160 rather than 0, so createTrack takes its else branch and calls startTrack
     * without adding a track unless trackId is 0 when it runs.
     */
    private long trackId = 160;
    /**
     * 0 means not yet known: queryTerminal only asks the server while it is 0 and returns the
     * cached value afterwards. initTrack may seed it from accLocusId, but a successful lookup in
     * startTrack overwrites it.
     */
    private long terminalId;
    /**
     * Account id written to the sp_user preferences as "userid" and used by createTrack as the
     * preference key for a new trackId; null until initTrack or setWorkersData supplies it.
     */
    private String accid;
    private boolean isGatherRunning;
    private boolean isServiceRunning;
    public List<LatLng> latLngs;
    public List<WorkSpaceBean> workSpaceBeans;
    /**
     * Kept across calls, so an initTrack call with empty userData reuses the account from an
     * earlier call.
     */
    public LoginResponseBean loginResponseBean;

    //生命周期

    @Override
    public void onActivityStart() {
        super.onActivityStart();
    }

    // 定义JS调用Android的语法

    //初始化轨迹
    @JSMethod(uiThread = true)
    public void initTrack(JSONObject data, JSCallback callback) {
        // When data is null the whole call is skipped, including the callback.
        if (data != null) {
            // Created only once and kept on App.INSTANCE; whichever of initTrack or
            // queryHistoryTrack runs first decides the intervals, here gather 5 s and pack 10 s
            // versus 120 and 240 in queryHistoryTrack.
            if (App.INSTANCE.aMapTrackClient == null) {
                App.INSTANCE.aMapTrackClient = new AMapTrackClient(App.INSTANCE);
                App.INSTANCE.aMapTrackClient.setInterval(5, 10);
            }
            // userData arrives as a JSON string, not a nested object, and is parsed a second time
            // into LoginResponseBean.
            String userData = data.getString("userData");
            if (StringUtil.notEmpty(userData)) {
                loginResponseBean = JSONObject.parseObject(userData, LoginResponseBean.class);
            }
            if (loginResponseBean != null) {
                accid = loginResponseBean.accId;
                // accLocusId must be numeric when present; otherwise Long.parseLong throws
                // NumberFormatException and the rest of the call, callback included, does not run.
                if (StringUtil.notEmpty(loginResponseBean.accLocusId)) {
                    terminalId = Long.parseLong(loginResponseBean.accLocusId);
                }
            }
            // accid is written even when it is still null because no login data has been seen yet.
            PrefUtils.write("sp_user", "userid", accid);
            Log.w(TAG, "获取terminalId==》" + terminalId);
            // Returns at once; the terminal lookup, terminal creation and track start happen later
            // in listener callbacks.
            startTrack();
            // The callback gets an empty object immediately and does not report whether tracking
            // started; failures only show up as toasts.
            if (callback != null) {
                JSONObject json = new JSONObject();
                callback.invoke(json);
            }
        }
    }


    //管理轨迹
    @JSMethod(uiThread = true)
    public void startTrackService(JSONObject data, JSCallback callback) {
        if (data != null) {
            // Keys are case-sensitive: "TerminalID" here but "terminalID" in queryHistoryTrack.
            String terminalID = data.getString("TerminalID");
            String online = data.getString("online");
            Log.e(TAG, "我来判断是否开启服务" + terminalID);
            if (StringUtil.notEmpty(terminalID)) {
                // TerminalID must be a decimal long or parseLong throws before the callback. The
                // shared client is used without being created here, so initTrack or
                // queryHistoryTrack must have run earlier.
                TrackParam trackParam = new TrackParam(SERVICE_ID, Long.parseLong(terminalID));
                // Only the exact string "1" starts tracking; any other value, including a missing
                // "online", stops gathering and tracking.
                if ("1".equals(online)) {
                    // Starts with no track id set on TrackParam, unlike the addTrack path in
                    // createTrack.
                    App.INSTANCE.aMapTrackClient.startTrack(trackParam, App.INSTANCE.onTrackListener);
                    Log.e(TAG, "开启猎鹰服务" + terminalID);
                } else {
                    // Gathering is stopped before the track service itself, and LocationService is
                    // then stopped as well so location updates end with it.
                    App.INSTANCE.aMapTrackClient.stopGather(App.INSTANCE.onTrackListener);
                    App.INSTANCE.aMapTrackClient.stopTrack(trackParam, App.INSTANCE.onTrackListener);
                    Log.e(TAG, "结束猎鹰服务");
                    if (mWXSDKInstance != null) {
                        // LocationService is stopped only when the page's context is an Activity;
                        // otherwise it keeps running.
                        if (mWXSDKInstance.getContext() instanceof Activity) {
                            Intent intent = new Intent(mWXSDKInstance.getContext(), LocationService.class);
                            mWXSDKInstance.getContext().stopService(intent);
                            Log.e(TAG, "我停止了定位服务");
                        }
                    }
                }
            }
            // Invoked even when TerminalID is empty, so the page cannot tell whether anything
            // changed.
            if (callback != null) {
                JSONObject json = new JSONObject();
                callback.invoke(json);
            }
        }
    }

    //结束轨迹
    @JSMethod(uiThread = true)
    public void stopTrackService(JSONObject data, JSCallback callback) {
        if (data != null) {
            String terminalID = data.getString("TerminalID");
            // Unlike the offline branch of startTrackService, this calls only stopTrack: it
            // neither stops gathering first nor stops LocationService.
            if (StringUtil.notEmpty(terminalID)) {
                TrackParam trackParam = new TrackParam(SERVICE_ID, Long.parseLong(terminalID));
                Log.e(TAG, "结束猎鹰服务");
                App.INSTANCE.aMapTrackClient.stopTrack(trackParam, App.INSTANCE.onTrackListener);
            }
            if (callback != null) {
                JSONObject json = new JSONObject();
                callback.invoke(json);
            }
        }
    }

    //主动定位
    @JSMethod(uiThread = true)
    public void startUpdatingLocation(JSONObject data, JSCallback myLocationCallback) {
        if (data != null) {
            if (mWXSDKInstance != null) {
                if (mWXSDKInstance.getContext() instanceof Activity) {
                    // The check uses the fully qualified class name, so moving or renaming
                    // LocationService means changing this string; when the service is already
                    // alive, no second startService is issued.
                    boolean isServiceAlive = AppUtil.isServiceAlive(App.INSTANCE, "com.velbezo.mylibrary.location.LocationService");
                    if (!isServiceAlive) {
                        Intent intent = new Intent(mWXSDKInstance.getContext(), LocationService.class);
                        mWXSDKInstance.getContext().startService(intent);
                        Log.e(TAG, "我开启了定位服务");
                    } else {
                        Log.e(TAG, "我已经开启了定位服务");
                    }
                }
            }
            // The callback is stored on App.INSTANCE rather than invoked here; each call replaces
            // the previous page's callback, and it is stored even when no service was started.
            App.INSTANCE.myLocationCallback = myLocationCallback;
        }
    }

    /**
     * 停止主动定位
     */
    @JSMethod(uiThread = true)
    public void stopUpdatingLocation(JSONObject data, JSCallback callback) {
        if (data != null) {
            if (mWXSDKInstance != null) {
                if (mWXSDKInstance.getContext() instanceof Activity) {
                    Intent intent = new Intent(mWXSDKInstance.getContext(), LocationService.class);
                    // stopService is harmless when the service is not running; the callback below
                    // is answered either way.
                    mWXSDKInstance.getContext().stopService(intent);
                    Log.e(TAG, "我停止了定位服务");
                }
            }
            if (callback != null) {
                JSONObject json = new JSONObject();
                callback.invoke(json);
            }
        }
    }

    /**
     * 查询执行轨迹
     */
    @JSMethod(uiThread = true)
    public void queryHistoryTrack(JSONObject data, final JSCallback callback) {
        if (data != null) {
            // 12 h × 60 min × 60 s × 1000 ms = 43,200,000 ms.
            long twelveHours = 43200000;
            String terminalID = data.getString("terminalID");
            String startime = data.getString("startime");
            String endtime = data.getString("endtime");

            // The callback still receives a "points" entry holding the text of an empty list, so
            // the page sees the same shape as a query with no results.
            if (StringUtil.empty(terminalID)) {
                if (callback != null) {
                    JSONObject json = new JSONObject();
                    json.put("points", new ArrayList<HistoryTrackBean>().toString());
                    callback.invoke(json);
                }
                return;
            }
            // terminalID, startime and endtime must be decimal longs in milliseconds, the same
            // unit as System.currentTimeMillis; parseLong throws on anything else and no callback
            // is made.
            long terminalId = Long.parseLong(terminalID);
            long startTime;
            long endTime;
            // 未传开始时间时，查询最近12小时
            if (StringUtil.empty(startime)) {
                startTime = System.currentTimeMillis() - twelveHours;
                endTime = System.currentTimeMillis();
            } else {
                startTime = Long.parseLong(startime);
                // With only endtime missing, the window runs from startime to now; with startime
                // missing, endtime is ignored. Example: startime 1000 and no endtime gives [1000,
                // now].
                endTime = StringUtil.empty(endtime) ? System.currentTimeMillis() : Long.parseLong(endtime);
            }
            // Asks for page 1 with a page size of 100, so a history longer than that returns only
            // its first page; 5 * 1000 = 5000 is passed as the gap value.
            HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest(SERVICE_ID, terminalId, startTime, endTime, 0, 0, 5 * 1000, 0, 1, 100, "");
            if (App.INSTANCE.aMapTrackClient == null) {
                App.INSTANCE.aMapTrackClient = new AMapTrackClient(App.INSTANCE);
                // 2 * 60 = 120 and 2 * 60 * 2 = 240, which differ from the 5 and 10 in initTrack;
                // they apply only if this call is the one that creates the client.
                App.INSTANCE.aMapTrackClient.setInterval(2 * 60, 2 * 60 * 2);
            }
            // Only onHistoryTrackCallback does work; if the request is rejected through
            // onParamErrorCallback, which is empty, the JS callback is never invoked.
            App.INSTANCE.aMapTrackClient.queryHistoryTrack(historyTrackRequest, new OnTrackListener() {
                @Override
                public void onQueryTerminalCallback(QueryTerminalResponse response) {
                }

                @Override
                public void onCreateTerminalCallback(AddTerminalResponse response) {
                }

                @Override
                public void onDistanceCallback(DistanceResponse response) {

                }

                @Override
                public void onLatestPointCallback(LatestPointResponse response) {
                }

                @Override
                public void onHistoryTrackCallback(HistoryTrackResponse response) {
                    if (response.isSuccess()) {
                        HistoryTrack historyTrack = response.getHistoryTrack();
                        // Each point becomes a HistoryTrackBean with a formatted time string and
                        // latitude and longitude as strings, in the order the service returned
                        // them.
                        if (callback != null && historyTrack.getCount() > 0) {
                            List<Point> points = historyTrack.getPoints();
                            List<HistoryTrackBean> returnBeans = new ArrayList<>();
                            for (Point point : points) {
                                HistoryTrackBean returnBean = new HistoryTrackBean();
                                returnBean.locateTime = DateUtil.getDatetime(point.getTime());
                                returnBean.latitude = String.valueOf(point.getLat());
                                returnBean.longitude = String.valueOf(point.getLng());
                                returnBeans.add(returnBean);
                            }
                            JSONObject json = new JSONObject();
                            // "points" holds the list's toString() text rather than a JSON array,
                            // so its format depends on HistoryTrackBean.toString.
                            json.put("points", returnBeans.toString());
                            callback.invoke(json);
                        } else if (callback != null) {
                            List<HistoryTrackBean> returnBeans = new ArrayList<>();
                            JSONObject json = new JSONObject();
                            json.put("points", returnBeans.toString());
                            callback.invoke(json);
                        }
                    } else if (callback != null) {
                        List<HistoryTrackBean> returnBeans = new ArrayList<>();
                        JSONObject json = new JSONObject();
                        json.put("points", returnBeans.toString());
                        callback.invoke(json);
                    }
                }

                @Override
                public void onParamErrorCallback(ParamErrorResponse paramErrorResponse) {
                }

                @Override
                public void onQueryTrackCallback(QueryTrackResponse response) {
                }

                @Override
                public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
                }
            });
        }
    }

    /**
     * 查询获取terminalId,并存储
     */
    @JSMethod(uiThread = true)
    public void queryTerminal(JSONObject data, final JSCallback callback) {
        if (data != null) {
            // terminalId acts as a cache: 0 triggers a lookup by Constants.TERMINAL_NAME, and any
            // other value, including one set by initTrack or startTrack, is returned at once.
            if (terminalId == 0) {
                // The shared client is used without being created here, so initTrack or
                // queryHistoryTrack must have created it first.
                App.INSTANCE.aMapTrackClient.queryTerminal(new QueryTerminalRequest(SERVICE_ID, Constants.TERMINAL_NAME), new SimpleOnTrackListener() {
                    @Override
                    public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                        if (queryTerminalResponse.isSuccess()) {
                            // 是否已经创建该轨迹终端
                            if (queryTerminalResponse.isTerminalExist()) {
                                // 当前终端已经创建过，直接使用查询到的terminal id
                                terminalId = queryTerminalResponse.getTid();
                                JSONObject json = new JSONObject();
                                json.put("terminalId", String.valueOf(terminalId));
                                Log.e(TAG + " 已创建terminalId==>", String.valueOf(terminalId));
                                if (callback != null) {
                                    callback.invoke(json);
                                }
                            } else {
                                // 当前终端是新终端，还未创建过，进行terminal创建
                                App.INSTANCE.aMapTrackClient.addTerminal(new AddTerminalRequest(Constants.TERMINAL_NAME, SERVICE_ID), new SimpleOnTrackListener() {
                                    @Override
                                    public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
                                        if (addTerminalResponse.isSuccess()) {
                                            terminalId = addTerminalResponse.getTid();
                                            JSONObject json = new JSONObject();
                                            json.put("terminalId", String.valueOf(terminalId));
                                            Log.e(TAG + " 添加terminalId==>", String.valueOf(terminalId));
                                            if (callback != null) {
                                                callback.invoke(json);
                                            }
                                        } else {
                                            // On failure only a toast is shown and the JS callback
                                            // is never invoked, so the page cannot wait on it for
                                            // an error.
                                            ToastUtils.show("网络请求失败，" + addTerminalResponse.getErrorMsg());
                                        }
                                    }
                                });
                            }
                        } else {
                            // 请求失败
                            ToastUtils.show("网络请求失败，" + queryTerminalResponse.getErrorMsg());
                        }
                    }
                });
            } else {
                // 已有terminalId，直接返回
                if (callback != null) {
                    // The id is sent as a string, the same as in the two network branches.
                    JSONObject json = new JSONObject();
                    json.put("terminalId", String.valueOf(terminalId));
                    Log.e(TAG + " 已有terminalId==>", String.valueOf(terminalId));
                    callback.invoke(json);
                }
            }
        }
    }

    /**
     * 进组登录获取警员数据
     */
    @JSMethod(uiThread = true)
    public void setWorkersData(JSONObject data, final JSCallback callback) {
        if (data != null) {
            // "data" is a JSON array string parsed into WorkSpaceBean objects; the result replaces
            // App.INSTANCE.workSpaceBeans, not this module's workSpaceBeans field.
            String jsonStr = data.getString("data");
            // Overwrites accid, even with null when the key is absent, and createTrack later uses
            // this value as a preference key.
            accid = data.getString("accid");
            PrefUtils.write("sp_user", "userid", accid);
            Log.e(TAG + " jsonStr==>", jsonStr);
            App.INSTANCE.workSpaceBeans = JSONObject.parseArray(jsonStr, WorkSpaceBean.class);
            if (callback != null) {
                JSONObject json = new JSONObject();
                callback.invoke(json);
            }
        }
    }

    //====================================================
    //定位轨迹
    private void startTrack() {
        // The terminal is looked up by name first so an existing one is reused instead of being
        // created again on every login; both success paths converge on createTrack.
        Log.w(TAG, Constants.TERMINAL_NAME);
        // 通过name去查询当前终端是否已存在
        App.INSTANCE.aMapTrackClient.queryTerminal(new QueryTerminalRequest(SERVICE_ID, Constants.TERMINAL_NAME), new SimpleOnTrackListener() {

            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                if (queryTerminalResponse.isSuccess()) {
                    // 是否已经创建该轨迹终端
                    if (queryTerminalResponse.isTerminalExist()) {
                        // 当前终端已经创建过，直接使用查询到的terminal id
                        terminalId = queryTerminalResponse.getTid();
                        Log.e(TAG, "当前终端已经创建过，直接使用查询到的terminal id==>" + terminalId);
                        // createTrack runs only after terminalId holds the server's id, because it
                        // builds TrackParam from that field.
                        createTrack();
                    } else {
                        // 当前终端是新终端，还未创建过，进行terminal创建
                        App.INSTANCE.aMapTrackClient.addTerminal(new AddTerminalRequest(Constants.TERMINAL_NAME, SERVICE_ID), new SimpleOnTrackListener() {
                            @Override
                            public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
                                if (addTerminalResponse.isSuccess()) {
                                    // 创建terminal成功，获取terminal id
                                    terminalId = addTerminalResponse.getTid();
                                    // Same hand-off as the existing-terminal branch, now with the
                                    // id of the newly created terminal.
                                    createTrack();
                                } else {
                                    // 请求失败

                                    ToastUtils.show("网络请求失败，" + addTerminalResponse.getErrorMsg());
                                }
                            }
                        });
                    }
                } else {
                    // 请求失败
                    ToastUtils.show("网络请求失败，" + queryTerminalResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * 查询或创建terminal之后，再创建track,获取TrackId,开启猎鹰服务
     */
    private void createTrack() {
        // With trackId at its initial 160, this branch runs only if trackId has been set to 0; it
        // then adds a track, saves its id and starts tracking.
        if (trackId == 0) {
            App.INSTANCE.aMapTrackClient.addTrack(new AddTrackRequest(SERVICE_ID, terminalId), new SimpleOnTrackListener() {
                @Override
                public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
                    if (addTrackResponse.isSuccess()) {
                        // trackId创建成功
                        trackId = addTrackResponse.getTrid();
                        TrackParam trackParam = new TrackParam(SERVICE_ID, terminalId);
                        Log.e(TAG, "我新增加trackId==>" + trackId);
                        Log.e(TAG, "Constants.TERMINAL_NAME" + Constants.TERMINAL_NAME);
                        // Stored under the account id as key, so reading it back needs the same
                        // accid that was set when this callback ran.
                        PrefUtils.write("sp_user", accid, trackId);
                        // The new trackId is set on TrackParam before starting; the else branch
                        // below starts without setting one.
                        trackParam.setTrackId(trackId);
                        // 开启猎鹰服务
                        App.INSTANCE.aMapTrackClient.startTrack(trackParam, App.INSTANCE.onTrackListener);
                    } else {
                        // 请求失败
                        ToastUtils.show("网络请求失败，" + addTrackResponse.getErrorMsg());
                    }
                }
            });
        } else {
            TrackParam trackParam = new TrackParam(SERVICE_ID, terminalId);
            // 开启猎鹰服务
            Log.e(TAG, "我已经获取到了" + trackId);
            // Starts with only the service and terminal ids, the same way startTrackService does.
            App.INSTANCE.aMapTrackClient.startTrack(trackParam, App.INSTANCE.onTrackListener);
        }
    }

    /**
     * 创建通知，在8.0以上必须要这么写
     */
    private Notification createNotification() {
        Notification.Builder builder = null;
        // NotificationChannel and the two-argument Builder exist only from API 26, so older
        // devices use the channel-less constructor; creating a channel again with the same id does
        // not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0
            // 通知渠道
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_SERVICE_RUNNING, "app service",// 渠道名字
                    NotificationManager.IMPORTANCE_LOW);// 优先级
            // 通知管理器
            NotificationManager notificationManager = (NotificationManager) App.INSTANCE.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);// 创建通知渠道
            // 实例化通知栏
            builder = new Notification.Builder(App.INSTANCE.getApplicationContext(), CHANNEL_ID_SERVICE_RUNNING);
        } else {
            // 实例化通知栏
            builder = new Notification.Builder(App.INSTANCE.getApplicationContext());
        }
        // 设置通知内容
        if (mWXSDKInstance != null) {
            // The icon, title and text are set only when the module is attached to an Activity.
            if (mWXSDKInstance.getContext() instanceof Activity) {
                builder.setSmallIcon(R.drawable.ic_launcher)// 设置图标
                        .setContentTitle("警视云运行中")// 标题
                        .setContentText("警视云运行中");// 内容
            }
        }
        // The built notification is returned to the caller; nothing here posts it or starts a
        // foreground service.
        return builder.build();
    }

    /**
     * Builds a three-vertex polygon and runs MAPolygonContainsPoint on one point; the result is
     * not kept, and only trackId is logged.
     */
    private void testl() {
        List<LatLng> latLngs = new ArrayList<>();
        LatLng point1 = new LatLng(34.795375, 113.805922);
        LatLng point2 = new LatLng(34.794450, 113.808433);
        LatLng point3 = new LatLng(34.795296, 113.811104);
        latLngs.add(point1);
        latLngs.add(point2);
        latLngs.add(point3);
        LatLng jj = new LatLng(34.788851, 113.80906);//不在多边形内
        MAPolygonContainsPoint(jj, latLngs);
        Log.e(TAG, "我已经获取到了" + trackId);
    }

    /**
     * Answers point-in-polygon with the map SDK's Polygon.contains. It creates a temporary
     * MapView, adds the vertices in list order as a hidden polygon and tests the point, then
     * removes the polygon and destroys the view. Every call creates and destroys a MapView.
     */
    public boolean MAPolygonContainsPoint(LatLng point, List<LatLng> polygon) {

        MapView mapView = new MapView(App.INSTANCE);
        AMap aMap = mapView.getMap();
        PolygonOptions polygonOptions = new PolygonOptions();
        for (LatLng latLng : polygon) {
            polygonOptions.add(latLng);
        }
        // Hidden so the temporary polygon is never drawn, even briefly.
        polygonOptions.visible(false);
        Polygon mapPolygon = aMap.addPolygon(polygonOptions);
        boolean isInclude = mapPolygon.contains(point);
        // The polygon is removed and the view destroyed before returning, so neither outlives the
        // call.
        mapPolygon.remove();
        mapView.onDestroy();
        return isInclude;
    }

}
