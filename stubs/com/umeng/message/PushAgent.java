// Stand-in for the Umeng push SDK: PushAgent (one per app) registers the device, giving a token
// computed from the device id, the app and the app key kept by UMConfigure.init, answers on the
// main thread, keeps the message and click handlers, and hands them a message sent to the app
// (deliver, what the push service would do; a click on its notification reaches the click handler).
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    static final String ACTION_CLICK = "com.umeng.message.NOTIFICATION_CLICK";
    static final String EXTRA_MESSAGE = "message";
    private static final String TAG = "PushAgent";
    private static final Map<Context, PushAgent> agents = new HashMap<>();

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context;
        BroadcastReceiver clicks = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                try {
                    clickHandler.handleMessage(context, new UMessage(new JSONObject(intent.getStringExtra(EXTRA_MESSAGE))));
                } catch (Exception e) {
                    Log.e(TAG, "bad clicked message", e);
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(clicks, new IntentFilter(ACTION_CLICK), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(clicks, new IntentFilter(ACTION_CLICK));
        }
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        PushAgent agent = agents.get(app);
        if (agent == null) {
            agent = new PushAgent(app);
            agents.put(app, agent);
        }
        return agent;
    }

    public void register(final IUmengRegisterCallback callback) {
        final String appkey = UMConfigure.getAppkey();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appkey)) {
                    callback.onFailure("-1", "appkey is empty: call UMConfigure.init first");
                    return;
                }
                String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // The token is a local SHA-1 hex digest, so it is always the same for one device,
                // package and app key; Umeng's token is issued by its push server.
                callback.onSuccess(sha1(device + "|" + context.getPackageName() + "|" + appkey));
            }
        });
    }

    /**
     * This only logs, where Umeng's onAppStart reports the start to its push statistics.
     */
    public void onAppStart() {
        Log.i(TAG, "onAppStart " + context.getPackageName());
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** Hands msg to the message handler on the main thread, as the push service does when it arrives. */
    public void deliver(final UMessage msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                messageHandler.handleMessage(context, msg);
            }
        });
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
