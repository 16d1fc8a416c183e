/*
 * Static helpers: one converts density-independent pixels to screen pixels, the other reports
 * whether any package from a fixed list is present on the device. Both take an int that is only
 * written to the log.
 */
package com.talsario.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppUtils {

	// The number 0.5 is added for rounding purpose.
	public static int dpToPx(Context context, float dp, int temp) {
		Log.v("dsa", "temp: " + temp);
		// Get the screen's density scale
		final float scale = context.getResources().getDisplayMetrics().density;
		// Multiply by the density scale
		return (int) (dp * scale + 0.5f);
	}

	public static boolean isSocialAppInstalled(Context context, int temp) {
		Log.v("dsa", "temp: " + temp);

		boolean isAppInstalled = false;
		String[] socialApps = new String[] { "com.facebook.katana",
				"com.facebook.orca", "com.facebook.lite",
				"com.instagram.android", "com.facebook.mlite",
				"com.facebook.Mentions", "com.whatsapp",
				"com.whatsapp.wallpaper" };

		for (int i = 0; i < socialApps.length; i++) {
			try {
				PackageManager packageManager = context.getPackageManager();
				// GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
				// data; a missing package throws, and the loop moves on to the next name.
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
						socialApps[i], PackageManager.GET_UNINSTALLED_PACKAGES);
				if (applicationInfo != null) {
					// Returns at the first match, and gives false only after all eight names miss.
					return true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				isAppInstalled = false;
			}
		}
		return isAppInstalled;
	}
}
