/*
 * Checks whether notifications are allowed for this app, and sends the user to the system settings
 * page where they can be turned on.
 */
package com.velbezo.mylibrary.ui.utillib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

public class PermissionHelper {

    /**
     * Whether the user lets this app post notifications.
     */
    public static boolean isNotificationPermission(Activity activity) {
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }

    /**
     * Opens the system page where the user turns this app's notifications on.
     */
    public static void inputSystemNotificationPermissionPage(Activity activity) {
        Intent intent;
        // Android O and later have a page for one app's notification settings; older versions open
        // the app's details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // EXTRA_APP_PACKAGE picks whose notification settings open.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI names the app whose details page opens.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        // Started from the activity, so the settings page opens in the activity's task.
        activity.startActivity(intent);
    }
}
