/*
 * Bridges Weex JavaScript pages to the EZOpenSDK video SDK and to native Android screens. Each
 * JSMethod takes one JSONObject of parameters plus an optional callback. Some methods initialise
 * the SDK or set its token. Others write the account id and token to the "sp_user" preference
 * store and start a native activity, passing the parameters as intent extras. The asynchronous
 * ones parse a JSON device list, query the SDK on a new worker thread for online status, camera
 * snapshots or both, and reply with the mutated beans as text. Instance calls to the SDK go
 * through getEzOpenSdkInstance, so they share whatever key and token initYSSDK and setAccessToken
 * last set.
 */
package com.velbezo.mylibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velbezo.mylibrary.ui.MyPhotoActivity;
import com.velbezo.mylibrary.ui.TestActivity;
import com.velbezo.mylibrary.ui.VideoPlayActivity;
import com.velbezo.mylibrary.ui.module.bean.VideoBean;
import com.velbezo.mylibrary.ui.module.bean.VideoDetailBean;
import com.velbezo.mylibrary.ui.net.PrefUtils;
import com.velbezo.mylibrary.ui.utillib.StringUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 与weex js交互的类
 */

public class YSModule extends WXSDKEngine.DestroyableModule {


    @Override
    public void onActivityStart() {
        // Only forwards to the base class; the module keeps no per-activity state of its own.
        super.onActivityStart();
    }

    /**
     * 初始化萤石
     *
     * @param stringObject js的接口函数只接受两个参数：一个参数和js回调
     */
    @JSMethod(uiThread = true)
    public void initYSSDK(JSONObject stringObject, JSCallback jsCallback) {
        // A null parameter object does nothing, and the callback is never invoked. The key comes
        // from the "servicespYS7AppKey2" field, and a missing field gives null, which goes to
        // initOpenYsSdk as is.
        if (stringObject != null) {
            String appkey = stringObject.getString("servicespYS7AppKey2");
            Log.e("返回数据", "返回数据" + appkey);
            initOpenYsSdk(App.INSTANCE, appkey);
            // The callback fires even when initialisation failed, because initOpenYsSdk catches
            // every exception. Its code field is the key followed by a fixed completion message,
            // so a null key yields text starting with "null".
            if (jsCallback != null) {
                JSONObject data = new JSONObject();
                data.put("code", appkey + "萤石初始化完成");
                Log.e("返回数据", "萤石初始化完成");
                jsCallback.invoke(data);
            }
        }
    }

    /**
     * 打开原生的 两参数
     *
     * @param stringObject js的接口函数只接受两个参数：一个参数和js回调
     */
    @JSMethod(uiThread = true)
    public void openYS(JSONObject stringObject, JSCallback jsCallback) {
        // Reads ten fields, stores token and account id, then hands the rest to gotoNativePage.
        // The accesstoken field is used only for the preference write and is never passed to the
        // activity.
        if (stringObject != null) {
            //devId	string	device ID
            //platId 用户在开发者平台上绑定设备时使用的唯一码
            //accId 用户账号
            //accToken 授权后且未过期的accessToken
            //userData 分享接口返回的用户数据
            //preview	(ott必填)string	0,预览 1回放
            //playback(ott 必填)		String	1,直播需要的返回1  0,不要传  不然界面会缺失
            //appSetStatus	string	a,b,c,d,e,f  a：0，关闭摇一摇，1，开启  b：x,y x的分子abs(x)为精度，分母abs(y)为精度  c：0，关闭画面中轴线，1，开启  d：0，镜像模式，1，用户模式，2，ott模式  e：0，普通模式，1，隐私模式  f：10，回放时间（开启回放时间设置时，该数据有效）
            //cameraNo	string	设备通道编号
            //channel_name:直播还是回放
            final String devId = stringObject.getString("devId");
            final String platid = stringObject.getString("platid");
            final String accid = stringObject.getString("accid");
            final String accesstoken = stringObject.getString("accesstoken");
            final String channelName = stringObject.getString("channel_name");

            final String preview = stringObject.getString("preview");
            final String playback = stringObject.getString("playback");
            final String userData = stringObject.getString("userData");
            final String appSetStatus = stringObject.getString("appSetStatus");
            final String cameraNo = stringObject.getString("cameraNo");
            // These writes run before any launch, and even when no activity can be started. They
            // overwrite whatever an earlier openYS, openYSHistory or openMyPhoto call stored under
            // the same "sp_user" keys.
            PrefUtils.write("sp_user", "token", accesstoken);
            PrefUtils.write("sp_user", "userid", accid);
            gotoNativePage(accid, devId, platid, channelName, preview, playback, userData, appSetStatus, cameraNo);

            // The reply is an empty object, sent whether or not gotoNativePage found an Activity
            // to start from.
            if (jsCallback != null) {
                JSONObject data = new JSONObject();
                Log.e("返回数据", "打开原生界面");
                jsCallback.invoke(data);
            }
        }
    }

    /**
     * 跳转原生页面 直播
     *
     * @param accid
     * @param devId
     * @param platid
     * @param channelName
     * @param preview
     * @param playback
     * @param userData
     * @param appSetStatus
     * @param cameraNo
     */
    public void gotoNativePage(String accid, String devId, String platid, String channelName,
                               String preview, String playback, String userData,
                               String appSetStatus, String cameraNo) {
        // Starting an activity from a context that is not an Activity, without a new-task flag,
        // throws on Android. So the launch is skipped silently when the Weex instance is gone or
        // its context is not an Activity.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mWXSDKInstance.getContext(), VideoPlayActivity.class);
            intent.putExtra("accid", accid);
            intent.putExtra("devId", devId);
            intent.putExtra("platid", platid);
            intent.putExtra("channel_name", channelName);//是直播还是回放
            intent.putExtra("userData", userData);
            // The raw appSetStatus string travels unparsed under the "soundmethod" key; only
            // openYSHistory extracts a field from it.
            intent.putExtra("soundmethod", appSetStatus);
            intent.putExtra("cameraNo", cameraNo);
            // This line and the next apply the same rule written in opposite forms. An empty
            // preview or playback becomes "0"; otherwise the JS value passes through, so a
            // playback of "1" stays "1".
            intent.putExtra("preview", !StringUtil.notEmpty(preview) ? "0" : preview);//preview	预览 1回放
            intent.putExtra("playback", StringUtil.notEmpty(playback) ? playback : "0");//String	1,直播需要的返回1  0  不要传  不然界面会缺失
            mWXSDKInstance.getContext().startActivity(intent);
        }
    }

    /**
     * 打开原生的 报警回放 两参数
     *
     * @param stringObject js的接口函数只接受两个参数：一个参数和js回调
     */
    @JSMethod(uiThread = true)
    public void openYSHistory(JSONObject stringObject, JSCallback jsCallback) {
        // Reads the same fields as openYS plus alarmtime. It builds the intent inline instead of
        // calling gotoNativePage, so that it can add the two alarm extras.
        if (stringObject != null) {
            final String devId = stringObject.getString("devId");
            final String platid = stringObject.getString("platid");
            final String accid = stringObject.getString("accid");
            final String accesstoken = stringObject.getString("accesstoken");
            final String channelName = stringObject.getString("channel_name");

            final String preview = stringObject.getString("preview");
            final String playback = stringObject.getString("playback");
            final String userData = stringObject.getString("userData");
            final String appSetStatus = stringObject.getString("appSetStatus");

            final String cameraNo = stringObject.getString("cameraNo");
            // The alarm time is never parsed or checked here; it is forwarded as the raw string
            // under ALARM_TIME.
            final String alarmtime = stringObject.getString("alarmtime");
            PrefUtils.write("sp_user", "token", accesstoken);
            PrefUtils.write("sp_user", "userid", accid);
            // Default playback window, used when appSetStatus has fewer than six comma-separated
            // fields or the sixth is not a plain integer. For example, "1,1,0,2,0,10" splits into
            // six parts and split[5] gives "10", while "1,0,1" and "1,1,0,2,0,x" keep "5".
            // String.split drops trailing empty parts, so "1,1,0,2,0," also keeps "5".
            String stime = "5";
            if (StringUtil.notEmpty(appSetStatus)) {
                String[] split = appSetStatus.split(",");
                // Capping the digits at nine keeps the value inside int range: 999999999 is below
                // 2147483647, so the parseInt below cannot overflow. A leading minus is allowed,
                // so "-3" also passes and becomes the window.
                if (split != null && split.length >= 6 && split[5].matches("-?\\d{1,9}")) {
                    //f：10，回放时间（开启回放时间设置时，该数据有效）
                    stime = split[5];
                }
            }
            //直播  回放

            if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
                // The extras use gotoNativePage's keys and "0" defaults. Only ALARM_TIME and
                // ALARM_VIDEO_PLAYBACK_TIME are added, and the second is an int rather than a
                // string.
                Intent intent = new Intent(mWXSDKInstance.getContext(), VideoPlayActivity.class);
                intent.putExtra("accid", accid);
                intent.putExtra("devId", devId);
                intent.putExtra("platid", platid);
                intent.putExtra("channel_name", channelName);//是直播还是回放
                intent.putExtra("userData", userData);

                intent.putExtra("cameraNo", cameraNo);
                intent.putExtra("soundmethod", appSetStatus);
                intent.putExtra("preview", StringUtil.notEmpty(preview) ? preview : "0");
                intent.putExtra("playback", StringUtil.notEmpty(playback) ? playback : "0");//String	1,直播需要的返回1  0  不要传  不然界面会缺失
                intent.putExtra("ALARM_TIME", alarmtime);//回放时间
                // The window is parsed here on the UI thread; it was checked to be a plain integer.
                intent.putExtra("ALARM_VIDEO_PLAYBACK_TIME", Integer.parseInt(stime));//回放时间设置
                //f：10，回放时间（开启回放时间设置时，该数据有效）

                mWXSDKInstance.getContext().startActivity(intent);
            }


            // As in openYS, an empty object is sent once the launch has been attempted, whether or
            // not an activity started.
            if (jsCallback != null) {
                JSONObject data = new JSONObject();
                Log.e("返回数据", "打开原生界面");
                jsCallback.invoke(data);
            }
        }
    }


    /**
     * 打开测试界面
     */
    @JSMethod(uiThread = true)
    public void openYS2() {
        // Takes no parameters and no callback, so the JS side gets no reply. It only starts
        // TestActivity when an Activity context exists.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mWXSDKInstance.getContext(), TestActivity.class);
            mWXSDKInstance.getContext().startActivity(intent);
        }
    }


    /**
     * vue界面调用异步获取
     *
     * @param stringObject
     * @param jsCallback
     */
    @JSMethod(uiThread = false)
    public void getIndexVideoImageToEZOpenSDKAsyncFunc(JSONObject stringObject, final JSCallback jsCallback) {

        // Parses "dev_info" as a JSON array of VideoBean with fastjson on the calling thread. The
        // SDK work happens later on a new thread, and without a callback nothing is queried at
        // all.
        if (stringObject != null) {

            String jsonStr = stringObject.getString("dev_info");
            Log.e("返回数据 jsonStr==>", jsonStr);
            final List<VideoBean> datas = JSON.parseArray(jsonStr, VideoBean.class);
            Log.e("返回数据", datas.toString());


            if (jsCallback != null) {

                // The SDK work runs on a new Thread, and the callback is invoked from that worker,
                // not from the thread that called this method.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list has no first device: the reply is an empty object.
                        if (datas.isEmpty()) {
                            jsCallback.invoke(new JSONObject());
                            return;
                        }
                        // 只处理第一个设备
                        VideoBean data = datas.get(0);
                        String channelNumber = data.channel_number;
                        String devicePlatid = data.dev_platid;
                        JSONObject jsonObject = null;
                        try {
                            // Defaults are set only after getDeviceInfo returns: mCameraStatus "2"
                            // and mPlayType "0". A device status of 2 switches mCameraStatus to
                            // "4". For example, status 1 gives status "1" and mCameraStatus "2",
                            // while status 2 gives "2" and "4".
                            EZDeviceInfo deviceInfo = getEzOpenSdkInstance().getDeviceInfo(devicePlatid);
                            data.mCameraStatus = "2";
                            data.mPlayType = "0";

                            jsonObject = new JSONObject();


                            // A null device info leaves status and cameraCover untouched; only the
                            // defaults above apply. The snapshot uses channel_number parsed as an
                            // int.
                            if (deviceInfo != null) {
                                //1在线  2不在线
                                data.status = String.valueOf(deviceInfo.getStatus());
                                if (deviceInfo.getStatus() == 2) {
                                    data.mCameraStatus = "4";
                                }
                                //截图
                                data.cameraCover = getEzOpenSdkInstance().captureCamera(devicePlatid, Integer.parseInt(channelNumber));

                            }

                            jsonObject.put("code", data.toString());
                            jsCallback.invoke(jsonObject);

                        } catch (BaseException | NumberFormatException e) {
                            // If getDeviceInfo throws, the bean goes back with its parsed values
                            // only. If the channel_number parse or the snapshot fails, the status
                            // fields set above are kept but no cover is set. In both cases the
                            // reply is still sent, once.
                            jsonObject = new JSONObject();
                            jsonObject.put("code", data.toString());
                            jsCallback.invoke(jsonObject);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * vue界面调用异步获取
     *
     * @param stringObject
     * @param jsCallback
     */
    @JSMethod(uiThread = false)
    public void getVideoDetailImageToEZOpenSDKAsyncFunc(JSONObject stringObject, final JSCallback jsCallback) {

        if (stringObject != null) {

            // Reads "VideoList" as VideoDetailBean entries. The reply carries only
            // videoDetailBeans, which gets one new bean per camera. A device whose info could not
            // be fetched therefore contributes nothing to the result.
            String jsonStr = stringObject.getString("VideoList");
            Log.e("返回数据 jsonStr==>", jsonStr);
            final List<VideoDetailBean> datas = JSON.parseArray(jsonStr, VideoDetailBean.class);
            final List<VideoDetailBean> videoDetailBeans = new ArrayList<>();
            Log.e("返回数据", datas.toString());


            if (jsCallback != null) {

                // The reply object is created before the thread starts and filled only after the
                // loop ends.
                final JSONObject jsonObject = new JSONObject();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Devices are queried one after another on the worker. A failure on one is
                        // printed, and the loop moves on to the next.
                        for (VideoDetailBean data : datas) {
                            String devicePlatid = data.devPlatid;
                            EZDeviceInfo deviceInfo = null;
                            try {
                                deviceInfo = getEzOpenSdkInstance().getDeviceInfo(devicePlatid);

                                data.mCameraStatus = "2";
                                data.mPlayType = "0";

                                if (deviceInfo != null) {
                                    //1在线  2不在线
                                    data.status = String.valueOf(deviceInfo.getStatus());
                                    if (deviceInfo.getStatus() == 2) {
                                        data.mCameraStatus = "4";
                                    }
                                }
                            } catch (BaseException e) {
                                e.printStackTrace();
                            }


                            // deviceInfo stays null when getDeviceInfo threw or returned null, and
                            // then no entries are added for that device. Otherwise, a device with
                            // cameras 1 and 2 yields two beans with cameraNum "1" and "2", each
                            // copying the device's fields.
                            if (deviceInfo != null) {
                                for (int i = 0; i < deviceInfo.getCameraInfoList().size(); i++) {
                                    EZCameraInfo info = deviceInfo.getCameraInfoList().get(i);
                                    VideoDetailBean cacheDeviceInfo = new VideoDetailBean();
                                    // setData runs after the status fields were set above, so each
                                    // copy carries status, mCameraStatus and mPlayType. cameraNum
                                    // and cameraCover are filled per camera afterwards.
                                    setData(cacheDeviceInfo, data);
                                    int cameraNo = info.getCameraNo();
                                    cacheDeviceInfo.cameraNum = String.valueOf(cameraNo);
                                    //获取封面图
                                    try {
                                        //截图
                                        cacheDeviceInfo.cameraCover = getEzOpenSdkInstance().captureCamera(devicePlatid, cameraNo);
                                    } catch (BaseException e) {
                                        e.printStackTrace();
                                    }
                                    // The bean is added even when the snapshot failed; its
                                    // cameraCover is then left unset.
                                    videoDetailBeans.add(cacheDeviceInfo);
                                }
                            }

                        }
                        // videoDic holds the list's toString text, not a JSON array, so its form
                        // depends on VideoDetailBean.toString.
                        jsonObject.put("videoDic", videoDetailBeans.toString());
                        Log.e("返回数据videoDic==", videoDetailBeans.toString());
                        jsCallback.invoke(jsonObject);

                    }
                }).start();
            }
        }
    }


    /**
     * 萤石初始化
     *
     * @param app
     * @param key
     */
    private void initOpenYsSdk(Application app, String key) {
        // Exceptions from SDK setup are caught and printed here, so this method never throws back
        // to initYSSDK.
        try {
            //初始化SDK
            EZOpenSDK.showSDKLog(false);
            // SDK logging and P2P are both switched off before initLib, on every call.
            EZOpenSDK.enableP2P(false);
            // A key that StringUtil.notEmpty rejects falls back to the fixed key string in the
            // else branch.
            if (StringUtil.notEmpty(key)) {
                EZOpenSDK.initLib(app, key);
            } else {
                EZOpenSDK.initLib(app, "YOUR_EZOPEN_APP_KEY");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This log line sits after the try block, so it is written even when initLib threw.
        Log.e("返回数据", "+萤石初始化完成");
    }

    /**
     * 给原生设置萤石token
     *
     * @param stringObject js的接口函数只接受两个参数：一个参数和js回调
     */
    @JSMethod(uiThread = true)
    public void setAccessToken(JSONObject stringObject, JSCallback jsCallback) {
        // The token is applied to the shared SDK instance as received and echoed back as the
        // callback's code value. Unlike in openYS, it is not written to preferences.
        if (stringObject != null) {
            String token = stringObject.getString("accesstoken");
            Log.e("返回数据", "返回数据");
            //设置token
            getEzOpenSdkInstance().setAccessToken(token);
            if (jsCallback != null) {
                JSONObject data = new JSONObject();
                data.put("code", token);
                jsCallback.invoke(data);
            }
        }
    }


    /**
     * vue界面调用异步获取
     *
     * @param stringObject
     * @param jsCallback
     */
    @JSMethod(uiThread = false)
    public void getVideoImageToEZOpenSDKAsyncFunc(JSONObject stringObject, final JSCallback jsCallback) {

        // Parses the list as in getVideoDetailImageToEZOpenSDKAsyncFunc, but over VideoBean. The
        // reply carries the input beans themselves after they are mutated in place.
        if (stringObject != null) {

            String jsonStr = stringObject.getString("VideoList");
            Log.e("返回数据 jsonStr==>", jsonStr);
            final List<VideoBean> datas = JSON.parseArray(jsonStr, VideoBean.class);
            Log.e("返回数据", datas.toString());


            if (jsCallback != null) {

                final JSONObject jsonObject = new JSONObject();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // For each device, the status query and the snapshot are independent. A
                        // failed status query is swallowed and the snapshot is still attempted.
                        for (VideoBean data : datas) {
                            String channelNumber = data.channel_number;
                            String devicePlatid = data.dev_platid;

                            try {
                                EZDeviceInfo deviceInfo = getEzOpenSdkInstance().getDeviceInfo(devicePlatid);
                                data.mCameraStatus = "2";
                                data.mPlayType = "0";
                                if (deviceInfo != null) {
                                    //1在线  2不在线
                                    data.status = String.valueOf(deviceInfo.getStatus());
                                    if (deviceInfo.getStatus() == 2) {
                                        data.mCameraStatus = "4";
                                    }
                                }
                            } catch (BaseException e) {
                            }


                            //返回给H5
                            try {
                                // A missing or non-numeric channel_number is a failed capture: the
                                // bean keeps its cover and the reply is still sent.
                                data.cameraCover = getEzOpenSdkInstance().captureCamera(devicePlatid, Integer.parseInt(channelNumber));
                            } catch (BaseException | NumberFormatException e) {

                            }

                        }
                        // The reply is built after the loop, so one invocation reports every
                        // device. With an empty list the loop is skipped and videoDic is the text
                        // of an empty list.
                        jsonObject.put("videoDic", datas.toString());
                        Log.e("返回数据videoDic==", datas.toString());
                        jsCallback.invoke(jsonObject);

                    }
                }).start();
            }
        }
    }

    /**
     * 跳转原生页面 我的照片
     *
     * @param stringObject js的接口函数只接受两个参数：一个参数和js回调
     */
    @JSMethod(uiThread = true)
    public void openMyPhoto(JSONObject stringObject, JSCallback jsCallback) {
        if (stringObject != null) {
            // Only accid is read. It is stored under "sp_user"/"userid" before the launch, and the
            // intent to MyPhotoActivity carries no extras.
            String accid = stringObject.getString("accid");

            PrefUtils.write("sp_user", "userid", accid);


            Log.e("返回数据", "返回数据" + accid);
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
                Intent intent = new Intent(mWXSDKInstance.getContext(), MyPhotoActivity.class);
                mWXSDKInstance.getContext().startActivity(intent);
            }


            // The callback echoes accid as code, whether or not an activity was started.
            if (jsCallback != null) {
                JSONObject data = new JSONObject();
                data.put("code", accid);
                jsCallback.invoke(data);
            }
        }
    }

    /**
     * vue界面调用异步获取
     *
     * @param stringObject
     * @param jsCallback
     */
    @JSMethod(uiThread = false)
    public void getEZOpenSDKAsyncFuncImage(JSONObject stringObject, final JSCallback jsCallback) {

        // Refreshes only the snapshot of each VideoBean. No status fields are touched, so the
        // beans keep whatever status values the JS side sent.
        if (stringObject != null) {

            String jsonStr = stringObject.getString("VideoList");
            Log.e("返回数据 jsonStr==>", jsonStr);
            final List<VideoBean> datas = JSON.parseArray(jsonStr, VideoBean.class);
            Log.e("返回数据", datas.toString());


            if (jsCallback != null) {

                final JSONObject jsonObject = new JSONObject();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed capture or an unparsable channel_number is swallowed per
                        // device. The rest of the list is still processed, and that bean's
                        // cameraCover keeps its parsed value.
                        for (VideoBean data : datas) {
                            String channelNumber = data.channel_number;
                            String devicePlatid = data.dev_platid;
                            //返回给H5
                            try {
                                data.cameraCover = getEzOpenSdkInstance().captureCamera(devicePlatid, Integer.parseInt(channelNumber));
                            } catch (BaseException | NumberFormatException e) {

                            }

                        }
                        jsonObject.put("videoDic", datas.toString());
                        Log.e("返回数据videoDic==", datas.toString());
                        jsCallback.invoke(jsonObject);

                    }
                }).start();
            }
        }
    }


    /**
     * vue界面调用异步获取
     *
     * @param stringObject
     * @param jsCallback
     */
    @JSMethod(uiThread = false)
    public void getEZOpenSDKAsyncFuncInfo(JSONObject stringObject, final JSCallback jsCallback) {

        // Counterpart of getEZOpenSDKAsyncFuncImage: only each VideoBean's online status is
        // queried, and no snapshots are taken.
        if (stringObject != null) {

            String jsonStr = stringObject.getString("VideoList");
            Log.e("返回数据 jsonStr==>", jsonStr);
            final List<VideoBean> datas = JSON.parseArray(jsonStr, VideoBean.class);
            Log.e("返回数据", datas.toString());


            if (jsCallback != null) {

                final JSONObject jsonObject = new JSONObject();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same status rule as the other queries: a device status of 2
                        // gives mCameraStatus "4", otherwise "2", with mPlayType always "0".
                        for (VideoBean data : datas) {
                            String channelNumber = data.channel_number;
                            String devicePlatid = data.dev_platid;

                            try {
                                EZDeviceInfo deviceInfo = getEzOpenSdkInstance().getDeviceInfo(devicePlatid);
                                data.mCameraStatus = "2";
                                data.mPlayType = "0";
                                if (deviceInfo != null) {
                                    //1在线  2不在线
                                    data.status = String.valueOf(deviceInfo.getStatus());
                                    if (deviceInfo.getStatus() == 2) {
                                        data.mCameraStatus = "4";
                                    }
                                }
                            } catch (BaseException e) {
                            }
                        }
                        jsonObject.put("videoDic", datas.toString());
                        Log.e("返回数据videoDic==", datas.toString());
                        jsCallback.invoke(jsonObject);

                    }
                }).start();
            }
        }
    }

    /**
     * Each instance-level SDK call in this module goes through this static accessor, so the key
     * and token set earlier apply to all of them.
     */
    public static EZOpenSDK getEzOpenSdkInstance() {
        return EZOpenSDK.getInstance();
    }


    /**
     * Lifecycle of module.
     * If your module need to intercept the event callback that dispatch
     * by WXSDKEngine, you need to implement this method.
     * The way how we dispatch the event to module is subject to change at any time, and will be as transparent to developer as possible.
     */
    @Override
    public void destroy() {

    }


    /**
     * 拷贝旧的数据到新数据中
     *
     * @param cacheDeviceInfo
     * @param data
     */
    public void setData(VideoDetailBean cacheDeviceInfo, VideoDetailBean data) {
        // Copies the device-level fields from data into a fresh per-camera bean. cameraNum and
        // cameraCover are not copied; the caller sets them for each camera.
        cacheDeviceInfo.accId = data.accId;
        cacheDeviceInfo.demodelType = data.demodelType;
        cacheDeviceInfo.devAddress = data.devAddress;
        cacheDeviceInfo.devArm = data.devArm;
        cacheDeviceInfo.devControlcode = data.devControlcode;
        cacheDeviceInfo.devGpsx = data.devGpsx;
        cacheDeviceInfo.devGpsy = data.devGpsy;
        cacheDeviceInfo.devId = data.devId;
        cacheDeviceInfo.devInstdate = data.devInstdate;
        cacheDeviceInfo.devIsprivate = data.devIsprivate;
        cacheDeviceInfo.devName = data.devName;
        cacheDeviceInfo.devOnline = data.devOnline;
        cacheDeviceInfo.devPhone = data.devPhone;
        cacheDeviceInfo.devPlatid = data.devPlatid;
        cacheDeviceInfo.devPnlactid = data.devPnlactid;
        cacheDeviceInfo.devRemindTime = data.devRemindTime;
        cacheDeviceInfo.deviceIslocal = data.deviceIslocal;//是否局域网
        cacheDeviceInfo.deviceUpdatetime = data.deviceUpdatetime;
        cacheDeviceInfo.devmodelId = data.devmodelId;
        cacheDeviceInfo.devmodelName = data.devmodelName;
        cacheDeviceInfo.devtypeId = data.devtypeId;
        cacheDeviceInfo.devtypeName = data.devtypeName;
        cacheDeviceInfo.devtypeType = data.devtypeType;
        cacheDeviceInfo.userId = data.userId;
        cacheDeviceInfo.userInstmen = data.userInstmen;
        cacheDeviceInfo.userInstunitname = data.userInstunitname;

        // The three status fields are copied last. They hold the values
        // getVideoDetailImageToEZOpenSDKAsyncFunc set before calling this method.
        cacheDeviceInfo.status = data.status;
        cacheDeviceInfo.mCameraStatus = data.mCameraStatus;
        cacheDeviceInfo.mPlayType = data.mPlayType;
    }

}
