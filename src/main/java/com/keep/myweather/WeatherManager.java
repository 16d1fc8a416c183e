/*
 * Turns a location into stored weather. requestLocation asks one provider for a fresh fix and
 * fetches when it arrives, while the public fetchWeather uses any cached fix at once. Both paths
 * end in the private fetchWeather, which requests the weather_url resource on a new thread and
 * writes city, temperature and condition into the "weather" preferences. The weather screen and
 * getCity read those preferences.
 */
package com.keep.myweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.libs.libs.R;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the weather service (the weather_url setting) for the weather at the app's location and
 * keeps the answer in the "weather" preferences.
 */
public class WeatherManager {
	/**
	 * Created on the first getInstance call; all results are kept in preferences, not here.
	 */
	private static WeatherManager instance = null;

	public static WeatherManager getInstance() {
		if (instance == null) {
			instance = new WeatherManager();
		}
		return instance;
	}

	public boolean isLocationEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// True when either GPS or network location is on; other providers are not checked.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public String getProvider(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// GPS is preferred. Network is returned whenever GPS is off, even if network is also
		// disabled, so call isLocationEnabled first.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return LocationManager.GPS_PROVIDER;
		}
		return LocationManager.NETWORK_PROVIDER;
	}

	public void requestLocation(final Context context, String provider) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Without location permission the request throws SecurityException, which is swallowed,
		// and no weather is fetched.
		try {
			// One fix is delivered on the main looper; only onLocationChanged acts.
			locationManager.requestSingleUpdate(provider, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					fetchWeather(context, location);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			}, Looper.getMainLooper());
		} catch (SecurityException e) {
		}
	}

	/**
	 * Uses the last known location of the enabled providers; with none the service picks the place.
	 */
	public void fetchWeather(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			// getProviders(true) lists only enabled providers. The first one with a cached fix
			// wins, and location stays null if none has one.
			for (String provider : locationManager.getProviders(true)) {
				location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					break;
				}
			}
		} catch (SecurityException e) {
		}
		fetchWeather(context, location);
	}

	private void fetchWeather(Context context, Location location) {
		// The thread keeps the application context, not the caller's activity or receiver.
		final Context appContext = context.getApplicationContext();
		String url = appContext.getString(R.string.weather_url);
		if (location != null) {
			// Example: a fix at 48.85, 2.35 yields weather_url + "?lat=48.85&lon=2.35". This
			// relies on the setting carrying no query string of its own.
			url += "?lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
		}
		final String requestUrl = url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
					StringBuilder body = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						body.append(line);
					}
					reader.close();
					connection.disconnect();
					// The body, joined without line breaks, must be a JSON object with city,
					// temperature and condition. getString throws if any one is missing, and then
					// nothing is stored.
					JSONObject json = new JSONObject(body.toString());
					SharedPreferences.Editor editor = appContext.getSharedPreferences("weather", Context.MODE_PRIVATE).edit();
					editor.putString("city", json.getString("city"));
					editor.putString("temperature", json.getString("temperature"));
					editor.putString("condition", json.getString("condition"));
					// All three keys go in one apply, so readers see either all the new values or
					// all the old ones.
					editor.apply();
				} catch (Exception e) {
					// Nothing is kept when the service can't be reached or answers badly.
				}
			}
		}).start();
	}

	public String getCity(Context context) {
		// Empty until a fetch has succeeded.
		return context.getSharedPreferences("weather", Context.MODE_PRIVATE).getString("city", "");
	}
}
