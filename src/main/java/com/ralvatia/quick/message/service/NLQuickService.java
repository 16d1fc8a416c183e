/*
 * Notification listener that posts its own copy of notifications from other apps.
 * onNotificationPosted skips packages whose name contains "com.android" and this app's own
 * package, builds the copy through createNotification (called reflectively), and posts it with
 * notificationCount as the id. The id goes up by one only when the posting package differs from a
 * non-empty lastPackage, so back-to-back notifications from one app replace each other, while a
 * switch to another app starts a new entry. lastPackage and notificationCount carry this state
 * across calls.
 */
package com.ralvatia.quick.message.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.ralvatia.quick.message.R;
import com.ralvatia.quick.message.util.ConditionRunner;

import java.lang.reflect.Method;

/**
 * 订阅系统通知服务。
 */
public class NLQuickService extends NotificationListenerService {

    /**
     * Id used for posting; starts at 0 and is bumped on each package switch.
     */
    private int    notificationCount;
    /**
     * Package of the last copied notification; it is empty until the first one, so the first
     * notification never bumps the id.
     */
    private String lastPackage = "";

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        final String packageName = sbn.getPackageName();
        // Dispatched through ConditionRunner only after a copy was built, and its onFalse is the
        // adapter's no-op.
        final ConditionRunner.ConditionCallbackAdapter addNotificationIfPackageChanged =
                new ConditionRunner.ConditionCallbackAdapter(){

                    @Override
                    public void onTrue() {
                        notificationCount++;
                    }
                };
        // Builds and posts the copy; it runs only for notifications that pass the package filter
        // below.
        ConditionRunner.ConditionCallbackAdapter notifyAdapter = new ConditionRunner.ConditionCallbackAdapter(){

            @Override
            public void onTrue() {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(NLQuickService.this);
                Notification notification = null;
                try {
                    Method method = NLQuickService.class.getDeclaredMethod("createNotification", Context.class,
                            String.class, Notification.class);
                    method.setAccessible(true);
                    // createNotification is static, so null is passed as the receiver.
                    notification = (Notification) method.invoke(null,
                            NLQuickService.this, packageName, sbn.getNotification());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When building failed, nothing is posted and a NullPointerException is thrown out
                // of the listener callback.
                if (notification != null) {
                    // Example: with lastPackage "a" and a new package "b", the id goes from 0 to 1
                    // and the copy posts as id 1; a second "b" keeps id 1 and replaces it.
                    ConditionRunner.withCondition(!TextUtils.isEmpty(lastPackage)
                            && !lastPackage.equals(packageName))
                            .dispatch(addNotificationIfPackageChanged);
                    // Updated after the comparison so the check sees the previous package.
                    lastPackage = packageName;
                    notificationManager.notify(notificationCount, notification);
                } else throw new NullPointerException("notification is null.");
            }
        };
        // Only packages without "com.android" in the name that are not this app get copied.
        ConditionRunner.withCondition(!packageName.contains("com.android")
                && !getPackageName().equals(packageName)).dispatch(notifyAdapter);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    /**
     * Called through reflection from onNotificationPosted: this app's copy of a posted
     * notification, titled with the posting app's name and opening that app when tapped.
     */
    private static Notification createNotification(Context context, String packageName, Notification original) {
        // The package name stays as the title when the package is not found.
        PackageManager pm = context.getPackageManager();
        CharSequence appName = packageName;
        try {
            appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentTitle(appName);
        // Only the original's EXTRA_TEXT is carried over as the body.
        builder.setContentText(original.extras.getCharSequence(Notification.EXTRA_TEXT));
        builder.setAutoCancel(true);
        // With no launchable activity the copy is still built, just without a tap action.
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return builder.build();
    }
}
