/*
 * Application entry point that sets up location tracking and push messaging at startup. onCreate
 * publishes the instance through App.INSTANCE and builds the track client. Its lifecycle listener
 * starts location gathering once the track service reports a start. init then registers the push
 * agent, installs the message and click handlers, and registers a device vendor push channel only
 * in the main process. Push extras reach script code two ways: on arrival they go to
 * YMModule.setMessage, and on a notification click they go to the shared App.myCallback.
 */
package com.velbezo.mylibrary;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.track.OnTrackLifecycleListener;
import com.velbezo.mylibrary.ui.listener.SimpleOnTrackLifecycleListener;
import com.velbezo.mylibrary.ui.module.bean.location.WorkSpaceBean;
import com.velbezo.mylibrary.ui.net.PrefUtils;
import com.velbezo.mylibrary.ui.utillib.RomUtil;
import com.taobao.weex.bridge.JSCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import io.dcloud.application.DCloudApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class MyApplication extends DCloudApplication {

    private static final String TAG = "返回数据";
    /**
     * Stays false until initPushSdk computes it.
     */
    private boolean isMainProcess;
    /**
     * Evaluated when the Application object is constructed, so it records whether construction ran
     * on the main looper thread; it is only logged.
     */
    private boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
    public JSCallback myLocationCallback;
    public List<WorkSpaceBean> workSpaceBeans=new ArrayList<>();

    /**
     * Null until onCreate runs; the listener below calls it, so track callbacks must not arrive
     * earlier.
     */
    public com.amap.api.track.AMapTrackClient aMapTrackClient;

    public OnTrackLifecycleListener onTrackListener = new SimpleOnTrackLifecycleListener() {
        // 绑定轨迹服务的回调
        @Override
        public void onBindServiceCallback(int status, String msg) {
            Log.w(TAG, "onBindServiceCallback, status: " + status + ", msg: " + msg);
        }

        // 开启轨迹服务的回调 ,轨迹服务开启后,再开启手机端定位采集
        @Override
        public void onStartTrackCallback(int status, String msg) {
            // Codes 2005 and 2006 both start gathering with this same listener, so gather results
            // come back to onStartGatherCallback. Code 2007 is ignored without a log, and any
            // other code is logged as an error.
            switch (status) {
                case 2005:
                case 2006:
                    aMapTrackClient.startGather(this);
                    break;
                case 2007:
                    break;
                default:
                    Log.w(TAG, "error onStartTrackCallback, status: " + status + ", msg: " + msg);
            }
        }

        // 停止轨迹服务的回调
        @Override
        public void onStopTrackCallback(int errorCode, String msg) {
            // Only 2014 counts as success; other codes are just logged and nothing is retried.
            if (errorCode == 2014) {
                // 停止轨迹服务成功
            } else {
                Log.w(TAG, "error onStopTrackCallback, status: " + errorCode + ", msg: " + msg);
            }
        }

        // 开启定位的回调
        @Override
        public void onStartGatherCallback(int errorCode, String msg) {
            // 2010 and 2009 are both treated as success; any other code is logged twice, at warn
            // and error level.
            if (errorCode == 2010) {
                // 定位采集开启成功
                Log.e("返回数据 定位采集开启成功",msg);
            } else if (errorCode == 2009) {
                // 定位采集已经开启
                Log.e("返回数据 定位采集已经开启",msg);
            } else {
                Log.w(TAG, "error onStartGatherCallback, status: " + errorCode + ", msg: " + msg);
                Log.e("返回数据 定位采集失败",msg);
            }
        }

        // 停止定位的回调
        @Override
        public void onStopGatherCallback(int errorCode, String msg) {
            if (errorCode == 2013) {
                // 停止定位采集成功
            } else {
                Log.w(TAG, "error onStopGatherCallback, status: " + errorCode + ", msg: " + msg);
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code that reaches system services through App.INSTANCE, such as
        // PermissionModule, finds the application ready.
        App.INSTANCE = this;

        // The client is bound to the application context and given its two interval values before
        // any tracking starts.
        aMapTrackClient = new com.amap.api.track.AMapTrackClient(this);
        // 设置定位的时间间隔
        aMapTrackClient.setInterval(60, 300);

        init();

    }

    private void init() {
        // The SDK is configured before PushAgent is obtained and registered below.
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        final PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "注册成功：deviceToken：-------->  " + deviceToken);
                // The token is kept under sp_user/deviceToken for later reads; on failure nothing
                // is stored, only logged.
                PrefUtils.write("sp_user", "deviceToken", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });


        //set the message handler
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public android.app.Notification getNotification(Context context, UMessage msg) {
                // Extras are copied into a new map, logged and forwarded to YMModule. Any
                // exception is caught, so the default notification from super is still returned
                // and shown.
                Log.e(TAG, "messageHandler：");
                //自定义参数
                if (msg.extra != null) {
                    try {
                        Map<String, Object> parameters = new HashMap<>();
                        for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            Log.e(TAG, "messageHandler：-------->  " + "key:" + key + ",value:" + value);
                            parameters.put(key, value);
                        }
                        Log.e(TAG, "messageHandler：-------->  " + new JSONObject(parameters).toJSONString());
                        // An empty extras map is not forwarded.
                        if (parameters.size() >= 1) {
                            new YMModule().setMessage(parameters);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return super.getNotification(context, msg);
            }
        });
        //set the notification click handler
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                Log.e(TAG, "launchApp");
                // launchApp, openUrl and openActivity each run the default action from super
                // first, then forward the extras.
                super.launchApp(context, msg);
                parseData(msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                Log.e(TAG, "openUrl");
                super.openUrl(context, msg);
                parseData(msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                Log.e(TAG, "openActivity");
                super.openActivity(context, msg);
                parseData(msg);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Log.e(TAG, "dealWithCustomAction");
                // No super call here, so a custom action only forwards the extras.
                parseData(msg);
            }
        });
        // 设置页面采集模式为自动
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // 开启调试日志
        UMConfigure.setLogEnabled(true);
        // 关闭加密传输
        UMConfigure.setEncryptEnabled(false);
        // 获取相关Test参数
        UMConfigure.getTestDeviceInfo(this);
        // 设置多进程推送相关字段
        UMConfigure.setProcessEvent(true);
        // 这个方法用于注册厂商通道的参数
        initPushSdk();
    }

    /**
     * Copies the message extras into a map and passes them to App.myCallback when there is at
     * least one entry. Any exception, for example when extra is null or App.myCallback is unset,
     * is caught and printed, so click handling carries on.
     */
    private void parseData(UMessage msg){
        try {
            Map<String, Object> parameters = new HashMap<>();
            for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
               parameters.put(entry.getKey(),entry.getValue());
            }
            Log.e(TAG, "messageHandler：-------->  " + new JSONObject(parameters).toJSONString());
            if (parameters.size() >= 1) {
                App.myCallback.invoke(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
      完成多品牌厂商通道的注册,进行全面推送
    */
    private void initPushSdk() {


        // The main process is the one named after the package, so every other process gets false
        // and skips vendor registration below.
        isMainProcess = getApplicationContext().getPackageName().equals(getCurrentProcessName()); // 判断包名是否为当前进程
        Log.e("返回数据", "是否为主线程" + isMainThread);
        Log.e("返回数据", "是否为主进程" + isMainProcess);
        if (!isMainProcess) return;
        // Only the first matching ROM check registers a channel; a device matching none gets no
        // vendor channel.
        if (RomUtil.isMiui()) {
            Log.e("返回数据", "小米推送");
            MiPushRegistar.register(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        } else if (RomUtil.isEmui()) {
            HuaWeiRegister.register(this);
        } else if (RomUtil.isOppo()) {
            OppoRegister.register(this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        } else if (RomUtil.isVivo()) {
            VivoRegister.register(this);
        }
    }

    /**
     * 获取当前运行的进程名
     */
    private String getCurrentProcessName() {
        // Scans the running processes for this pid and returns an empty string when none matches.
        // That empty string never equals the package name, so the caller treats the process as
        // non-main.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }
}
