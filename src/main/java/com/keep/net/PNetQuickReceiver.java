/*
 * On each connectivity broadcast, starts a weather fetch from the last known location, but only
 * when the active network is connected.
 */
package com.keep.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.keep.myweather.WeatherManager;

/**
 * Fetches the weather again when a connectivity change leaves the device connected.
 */
public class PNetQuickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means there is no active network.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			WeatherManager.getInstance().fetchWeather(context);
		}
	}
}
