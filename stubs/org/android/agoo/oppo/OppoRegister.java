// Stand-in for the Umeng OPPO push channel: register records (logs) the app's registration.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "registered " + context.getPackageName() + " appKey=" + appKey);
    }
}
