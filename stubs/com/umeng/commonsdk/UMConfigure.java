// Stand-in for the Umeng common SDK: UMConfigure keeps the settings it is given; the push stand-in
// reads the app key from here.
package com.umeng.commonsdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";
    private static String appkey;
    private static String channel;
    private static boolean logEnabled;

    /**
     * Here pushSecret is ignored and deviceType is only logged, while Umeng's init needs the push
     * secret for its push service.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appkey = appkey;
        UMConfigure.channel = channel;
        Log.i(TAG, "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
    }

    /** The app key given to init, or null before init. */
    public static String getAppkey() {
        return appkey;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Ignored: this stand-in sends nothing. */
    public static void setEncryptEnabled(boolean enabled) {
    }

    /** Ignored: this stand-in sends nothing. */
    public static void setProcessEvent(boolean enabled) {
    }

    /** The values a tester needs to register this device as a test device: its id and the channel. */
    public static String[] getTestDeviceInfo(Context context) {
        String[] info = {Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), channel};
        if (logEnabled) {
            Log.i(TAG, "test device id=" + info[0] + " channel=" + info[1]);
        }
        return info;
    }
}
