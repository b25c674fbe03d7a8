/*
 * Checks the system's list of running services for one class name.
 */
package com.velbezo.mylibrary.ui.utillib;

import android.app.ActivityManager;
import android.content.Context;

public class AppUtil {

    /**
     * Whether a service of this app with the given class name is running.
     */
    public static boolean isServiceAlive(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Compares the full class name exactly, so pass something like
            // SomeService.class.getName(), not a simple name.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
