package com.talsario.xcsad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talsario.config.AdConfig;

/**
 * Loads a fresh banner of unit 2 straight into a layout, with no cache; also BannerAdManager's
 * fallback when it has no cached banner.
 */
public class BannerAdManager2 {
	/**
	 * Lazily created on the first getInstance call and then shared by the whole process.
	 */
	private static BannerAdManager2 instance = null;

	public static BannerAdManager2 getInstance() {
		if (instance == null) {
			instance = new BannerAdManager2();
		}
		return instance;
	}

	/**
	 * The layout keeps what it shows until the banner has loaded.
	 */
	public void loadBanner(final Context context, final RelativeLayout layout) {
		if (layout == null || TextUtils.isEmpty(AdConfig.dfpBannerAdUnit2))
			return;

		final AdView adView = new AdView(context);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AdConfig.dfpBannerAdUnit2);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				layout.removeAllViews();
				layout.addView(adView);
				layout.setVisibility(View.VISIBLE);

				SharedPreferences sharedPreferences = context
						.getSharedPreferences("banner_ad", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putLong("show_banner_ad_time", System.currentTimeMillis());
				editor.apply();
			}
		});
		adView.loadAd(new AdRequest.Builder().build());
	}
}
