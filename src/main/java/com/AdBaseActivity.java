/*
 * Base activity that loads ads on creation, reports pause and resume to the analytics agent, and
 * on each resume may show an interstitial if enough time has passed since the last one. The
 * required gap grows with the number of resumes of this instance. The last show time is kept in
 * shared preferences, so the gap holds across activities and launches.
 */
package com;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.talsario.xcsad.AdManager;
import com.umeng.analytics.MobclickAgent;

public class AdBaseActivity extends FragmentActivity {
	/**
	 * Counts this instance's resumes up to three and picks the gap passed to
	 * showInterstitialIfDue.
	 */
	private int showCount = 0;

	private void showInterstitialIfDue(int time) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"interstitialAd", Context.MODE_PRIVATE);
		// Defaults to 0 when nothing is stored, so the very first check always passes.
		long lastShowTime = sharedPreferences.getLong("show_time", 0);

		SharedPreferences.Editor editor = sharedPreferences.edit();

		if (System.currentTimeMillis() - lastShowTime >= time) {

			AdManager.getInstance().showInterstitial(this, 0);

			// The time is stored right after the call, whatever the ad did, so the next check
			// measures from here.
			editor.putLong("show_time", System.currentTimeMillis());
			editor.apply();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("d1a", "ds1a");
		AdManager.getInstance().loadAd(this);
	}

	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

		int time = 15000;
		Log.v("ccc", "dcc");

		// The first resume needs 8000 ms since the last show, the second 12000, and the third and
		// every later one 15000; after the third the counter stays at 3 and the default of 15000
		// applies.
		if (this.showCount == 0) {
			this.showCount++;
			time = 8000;
		} else if (this.showCount == 1) {
			this.showCount++;
			time = 12000;
		} else if (this.showCount == 2) {
			this.showCount++;
			time = 15000;
		}

		this.showInterstitialIfDue(time);
		
    }


}
