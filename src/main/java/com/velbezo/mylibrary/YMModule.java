/*
 * Bridges a Weex JavaScript page to the Umeng analytics and push SDKs. Methods marked @JSMethod
 * run on the UI thread and read an incoming JSONObject. They call PushAgent or MobclickAgent
 * against the shared App.INSTANCE context and answer through the JSCallback with a JSONObject
 * whose single "code" key carries the result. Most bridge methods do nothing at all, not even
 * invoke the callback, when their JSON argument is null. keepUMPush parks a callback in the static
 * App.myCallback, and setMessage pushes a map to every live page as a global event.
 */
package com.velbezo.mylibrary;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velbezo.mylibrary.ui.net.PrefUtils;
import com.velbezo.mylibrary.ui.utillib.RomUtil;
import com.velbezo.mylibrary.ui.utillib.StringUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class YMModule extends WXModule {
    @Override
    public void onActivityStart() {
        super.onActivityStart();
    }

    /**
     * Tells the push agent the app has started and answers {"code":"onAppStart"}. The push call
     * sits inside the callback check, so a null callback skips it entirely, not just the reply.
     */
    @JSMethod(uiThread = true)
    public void initYMSDK(JSONObject json, final JSCallback callback) {
        if (json != null) {
            Log.e("返回数据", "获取pushid");
            if (callback != null) {
                PushAgent.getInstance(App.INSTANCE).onAppStart();
                JSONObject data = new JSONObject();
                data.put("code", "onAppStart");
                Log.e("返回数据", "onAppStart");
                callback.invoke(data);
            }
        }
    }

    /**
     * Stores the callback in the static App.myCallback, replacing any earlier one. The JSON
     * argument is ignored and nothing is invoked here.
     */
    @JSMethod(uiThread = true)
    public void keepUMPush(JSONObject json, final JSCallback callback) {
        try {
            App.myCallback = callback;
        } catch (Exception ex) {
            Log.e("返回数据", "数据保持失败");
        }

    }

    /**
     * Delivers map as the global event "myEvent" to each Weex instance the render manager
     * currently holds; with no instances, nothing is sent.
     */
    public void setMessage(Map<String, Object> map) {
        for (WXSDKInstance instance : WXSDKManager.getInstance().getWXRenderManager().getAllInstances()) {
            instance.fireGlobalEventCallback("myEvent", map);
            Log.e("返回数据", "==============eeeeeeeeee");
        }
    }

    /**
     * Starts Umeng with the given key and push secret under the fixed channel "Umeng" for a phone
     * device. It then turns on automatic page collection, SDK logging, unencrypted reporting and
     * process-level data tracking. Nothing in this class calls it.
     */
    public void initSdk(final Application application, final String appKey, final String pushSecret) {
        UMConfigure.init(application, appKey, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //打开日志，真机调试状态下上线之前记得关闭开关
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(false);
        UMConfigure.getTestDeviceInfo(application);

        // 开启进程级数据监控
        UMConfigure.setProcessEvent(true);
        Log.e("返回数据", "返回数据+初始化完成");
    }

    /**
     * Same steps as initYMSDK: the app-start call to the push agent runs only when both json and
     * callback are non-null.
     */
    @JSMethod(uiThread = true)
    public void onAppStart(JSONObject json, final JSCallback callback) {
        if (json != null) {
            Log.e("返回数据", "获取pushid");
            if (callback != null) {
                PushAgent.getInstance(App.INSTANCE).onAppStart();
                JSONObject data = new JSONObject();
                data.put("code", "onAppStart");
                Log.e("返回数据", "onAppStart");
                callback.invoke(data);
            }
        }
    }

    /**
     * Answers with the device token, preferring the one cached in the "sp_user" prefs under
     * "deviceToken" and otherwise registering with the push agent. Example: a cached "abc" replies
     * {"code":"abc"} at once, while an empty cache waits for onSuccess. A failed registration only
     * logs, so the callback is never invoked in that case.
     */
    @JSMethod(uiThread = true)
    public void getDeviceToken(JSONObject json, final JSCallback callback) {
        if (json != null) {
            Log.e("返回数据", "获取deviceToken");
            String devicetoken = PrefUtils.read("sp_user", "deviceToken", "");
            if (StringUtil.notEmpty(devicetoken)) {
                JSONObject data = new JSONObject();
                data.put("code", devicetoken);
                Log.e("返回数据", "获取deviceToken==》" + devicetoken);
                if (callback != null) {
                    callback.invoke(data);
                }
            } else {
                PushAgent.getInstance(App.INSTANCE).register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        if (callback != null) {
                            JSONObject data = new JSONObject();
                            data.put("code", deviceToken);
                            Log.e("返回数据", "获取deviceToken==》" + deviceToken);
                            callback.invoke(data);
                        }
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        Log.e("返回数据", "获取deviceToken失败" + s + " " + s1);
                    }
                });
            }
        }
    }

    /**
     * Reports an arm/disarm success event. The four string fields are copied into the event map.
     * An armstatus exactly equal to "撤防" picks uniapp_chefang_Sucess, and any other value picks
     * uniapp_bufang_Sucess. The reply's "code" is the map's text prefixed with "返回数据=".
     */
    @JSMethod(uiThread = true)
    public void onEvenYMSuccess(JSONObject params, final JSCallback callback) {
        if (params != null) {
            Map<String, String> map = new HashMap<>();
            String armStatus = params.getString("armstatus");
            String accId = params.getString("accId");
            String oprationTime = params.getString("oprationTime");
            String count = params.getString("count");

            map.put("armstatus", armStatus);
            map.put("accId", accId);
            map.put("oprationTime", oprationTime);
            map.put("count", count);

            if (armStatus.equals("撤防")) {
                MobclickAgent.onEvent(App.INSTANCE, "uniapp_chefang_Sucess", map);
            } else {
                MobclickAgent.onEvent(App.INSTANCE, "uniapp_bufang_Sucess", map);
            }
            if (callback != null) {
                JSONObject data = new JSONObject();
                data.put("code", "返回数据=" + map.toString());
                Log.e("返回数据", "返回数据" + map.toString());
                callback.invoke(data);
            }
        }
    }

    /**
     * Same shape as onEvenYMSuccess, but it copies seven fields (adding idtype, id and
     * failMessage) and sends the _Fail event names.
     */
    @JSMethod(uiThread = true)
    public void onEvenYMFail(JSONObject params, final JSCallback callback) {
        if (params != null) {
            Map<String, String> map = new HashMap<>();
            String armStatus = params.getString("armstatus");
            String accId = params.getString("accId");
            String idtype = params.getString("idtype");
            String id = params.getString("id");
            String oprationTime = params.getString("oprationTime");
            String failMessage = params.getString("failMessage");
            String count = params.getString("count");

            map.put("armstatus", armStatus);
            map.put("accId", accId);
            map.put("idtype", idtype);
            map.put("id", id);
            map.put("oprationTime", oprationTime);
            map.put("failMessage", failMessage);
            map.put("count", count);

            if (armStatus.equals("撤防")) {
                MobclickAgent.onEvent(App.INSTANCE, "uniapp_chefang_Fail", map);
            } else {
                MobclickAgent.onEvent(App.INSTANCE, "uniapp_bufang_Fail", map);
            }
            if (callback != null) {
                JSONObject data = new JSONObject();
                data.put("code", "返回数据=" + map.toString());
                Log.e("返回数据", "返回数据" + map.toString());
                callback.invoke(data);
            }
        }
    }

    /**
     * Replies with getChannel's result in "code"; when no channel is found, that value is null.
     */
    @JSMethod(uiThread = true)
    public void getYMChannel(JSONObject json, final JSCallback callback) {
        if (json != null) {
            String channel = getChannel();
            if (callback != null) {
                JSONObject data = new JSONObject();
                data.put("code", channel);
                Log.e("返回数据", "渠道号==》" + channel);
                callback.invoke(data);
            }
        }
    }

    /**
     * Reads the UMENG_CHANNEL entry from the application's manifest meta-data. An empty value, a
     * missing key, or any exception during the lookup, including absent meta-data, ends in null.
     */
    public String getChannel() {
        try {
            PackageManager pm = App.INSTANCE.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(App.INSTANCE.getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Records accId as the signed-in analytics account and echoes it back in "code".
     */
    @JSMethod(uiThread = true)
    public void onProfileSignIn(JSONObject params, final JSCallback callback) {
        if (params != null) {
            String accId = params.getString("accId");
            MobclickAgent.onProfileSignIn(accId);
            if (callback != null) {
                JSONObject data = new JSONObject();
                data.put("code", accId);
                Log.e("返回数据", "账号统计==》" + accId);
                callback.invoke(data);
            }
        }
    }

    /**
     * Ends the analytics account session; the reply's "code" is the fixed text "ww".
     */
    @JSMethod(uiThread = true)
    public void onProfileSignOff(JSONObject params, final JSCallback callback) {
        if (params != null) {
            MobclickAgent.onProfileSignOff();
            if (callback != null) {
                JSONObject data = new JSONObject();
                data.put("code", "ww");
                Log.e("返回数据", "账号统计  登出==》");
                callback.invoke(data);
            }
        }
    }

    public void onUmengMessageHandler(JSONObject json, final JSCallback callback) {
        initPushSdk();
        PushAgent mPushAgent = PushAgent.getInstance(App.INSTANCE);
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                Log.e("返回数据", "UmengMessageHandler");
                for (Map.Entry<String, String> entry : uMessage.extra.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                }
                return super.getNotification(context, uMessage);
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                super.dealWithCustomMessage(context, uMessage);
            }
        };
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
            }

            // Custom-action clicks show the message's custom text as a long toast instead of the
            // default handling. Launch, URL and activity clicks keep the base behaviour.
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /***
     * 按机型注册厂商推送通道
     */
    private void initPushSdk() {
        // Checks run in the order MIUI, EMUI, Oppo, Vivo, and the first match registers its
        // channel. Any other ROM registers none.
        if (RomUtil.isMiui()) {
            MiPushRegistar.register(App.INSTANCE, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        } else if (RomUtil.isEmui()) {
            HuaWeiRegister.register(App.INSTANCE);
        } else if (RomUtil.isOppo()) {
            OppoRegister.register(App.INSTANCE, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        } else if (RomUtil.isVivo()) {
            VivoRegister.register(App.INSTANCE);
        }
    }
}
