/*
 * Shows the weather values that WeatherManager last stored in the "weather" preferences. They are
 * read once in onCreate, so the screen does not change if a fetch finishes while it is open. The
 * only action is the close button, which finishes the activity.
 */
package com.keep.myweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.AdBaseActivity;
import com.libs.libs.R;

/**
 * Weather screen: the kept city, temperature and condition, and a close button.
 */
public class CWeatherQuickActivity extends AdBaseActivity {

	private TextView cityText, temperatureText, conditionText, closeButton;

	private void initViews() {
		cityText = (TextView) findViewById(R.id.tv_weather_city);
		temperatureText = (TextView) findViewById(R.id.tv_weather_temperature);
		conditionText = (TextView) findViewById(R.id.tv_weather_condition);
		closeButton = (TextView) findViewById(R.id.tv_weather_close);
	}

	private void showWeather() {
		SharedPreferences preferences = getSharedPreferences("weather", Context.MODE_PRIVATE);
		cityText.setText(preferences.getString("city", ""));
		// The unit is always appended, so an empty store shows just "°C".
		temperatureText.setText(preferences.getString("temperature", "") + "\u00B0C");
		conditionText.setText(preferences.getString("condition", ""));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, or every findViewById returns null and
		// showWeather fails.
		setContentView(R.layout.activity_weather);
		initViews();
		showWeather();
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
