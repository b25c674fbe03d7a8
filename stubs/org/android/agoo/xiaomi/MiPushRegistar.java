// Stand-in for the Umeng Xiaomi push channel: register records (logs) the app's registration.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "registered " + context.getPackageName() + " appId=" + appId + " appKey=" + appKey);
    }
}
