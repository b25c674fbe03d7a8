// Stand-in for the Umeng vivo push channel: register records (logs) the app's registration.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        Log.i("VivoRegister", "registered " + context.getPackageName());
    }
}
