/*
 * Posts an ongoing notification with a custom layout whose relative_1 view opens
 * KMainQuickActivity when tapped. Each call posts under the same fixed id, so it replaces the
 * earlier notification instead of adding another.
 */
package com.ralvatia.quick.message.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ralvatia.quick.message.R;
import com.ralvatia.quick.message.acitvity.KMainQuickActivity;

/**
 * 快捷设置界面Notification
 */
public class NotificationHelper {

    public static void showNotification(Context context, int maxShow) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_1_msg);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 1 and builds a
        // new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, new Intent(context, KMainQuickActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.relative_1, pendingIntent);
        /**Build Notification*/
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContent(remoteViews);
        int notificationId = 233;
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // Assignment replaces any flags the builder set with the ongoing flag alone, which keeps
        // the user from swiping the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        nm.notify(notificationId, notification);

    }
}
