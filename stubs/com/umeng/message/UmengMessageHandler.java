// Stand-in for the Umeng push SDK: handles a message that reaches the app. A notification message
// is shown with the Notification that getNotification builds; a custom message goes to
// dealWithCustomMessage.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    static final String CHANNEL_ID = "umeng_push";
    private static int nextId = 1;

    void handleMessage(Context context, UMessage msg) {
        if ("custom".equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(nextId++, getNotification(context, msg));
    }

    /** Builds the notification for msg; clicking it hands msg to the app's click handler. */
    public Notification getNotification(Context context, UMessage msg) {
        Intent click = new Intent(PushAgent.ACTION_CLICK).setPackage(context.getPackageName())
                .putExtra(PushAgent.EXTRA_MESSAGE, msg.getRaw().toString());
        PendingIntent pending = PendingIntent.getBroadcast(context, nextId, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
        Log.i("UmengMessageHandler", "custom message: " + msg.custom);
    }
}
