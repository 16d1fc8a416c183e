/*
 * Posts one ongoing notification titled with the app name. Tapping it opens the main screen.
 * Nothing is posted once "switch_notification" is false; a missing value counts as on.
 */
package com.keep.othermethod;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.libs.libs.R;
import com.ralvatia.quick.message.acitvity.KMainQuickActivity;

/**
 * The app's ongoing keep notification, posted only while "switch_notification" is on.
 */
public class KeepNotificationHelper {

	public static void showNotification(Context context, int smallIcon, int maxShow) {
		if (!context.getSharedPreferences("switch_settings", Context.MODE_PRIVATE)
				.getBoolean("switch_notification", true)) {
			return;
		}
		// Request code 2 with FLAG_UPDATE_CURRENT reuses and refreshes the same pending intent on
		// every call.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, new Intent(context, KMainQuickActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(smallIcon);
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setOngoing(true);
		builder.setContentIntent(pendingIntent);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 234 makes each call replace the earlier notification instead of adding
		// another.
		nm.notify(234, builder.build());
	}
}
