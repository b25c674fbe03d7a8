/*
 * One stateless singleton answering whether the screen is on, read from PowerManager.
 */
package com.velbezo.mylibrary.location;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/**
 * Screen state, as the location service's wifi delegate needs it.
 */
public class PowerManagerUtil {
    private static final PowerManagerUtil INSTANCE = new PowerManagerUtil();

    public static PowerManagerUtil getInstance() {
        return INSTANCE;
    }

    /*  屏幕是否点亮  */
    public boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // KITKAT_WATCH is API 20, where isInteractive took over from isScreenOn; older versions
        // use the older call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? powerManager.isInteractive() : powerManager.isScreenOn();
    }
}
