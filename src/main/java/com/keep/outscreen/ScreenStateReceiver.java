package com.keep.outscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.outactivity.YAccelerateQuickActivity;

/**
 * Opens the booster screen when the screen turns on or the charger is connected, while
 * "switch_screen" is on.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_POWER_CONNECTED.equals(action)) {
			if (context.getSharedPreferences("switch_settings", Context.MODE_PRIVATE)
					.getBoolean("switch_screen", true)) {
				context.startActivity(new Intent(context, YAccelerateQuickActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	}
}
