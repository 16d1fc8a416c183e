/*
 * Caches loaded banner views in two lists and places the first cached one into a layout when
 * asked. loadFirstBannerAd and loadSecondBannerAd each start one network request. When a request
 * loads, its listener puts the view at the front of its list and passes the list through
 * AdCacheFilter. showBannerAd prefers banner1Ads, then banner2Ads, and removes what it shows so
 * each cached view is placed once. When both lists are empty, it hands the layout to
 * BannerAdManager2.
 */
package com.talsario.xcsad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talsario.config.AdConfig;
import com.talsario.talsario.BannerAdItem;

import java.util.ArrayList;
import java.util.List;

public class BannerAdManager {
	/**
	 * Created lazily by getInstance and never cleared here, so every caller shares the same two
	 * lists.
	 */
	private static BannerAdManager instance = null;

	public List<BannerAdItem> banner2Ads = new ArrayList<BannerAdItem>();
	public List<BannerAdItem> banner1Ads = new ArrayList<BannerAdItem>();

	private AdView currentBannerView;

	public static BannerAdManager getInstance() {
		if (instance == null) {
			instance = new BannerAdManager();
		}
		return instance;
	}

	public void loadFirstBannerAd(Context context) {
		if (TextUtils.isEmpty(AdConfig.dfpBannerAdUnit1))
			return;
		// Caps the first cache at two. A request already in flight can still land later, so
		// onAdLoaded checks the size again.
		if (this.banner1Ads.size() >= 2)
			return;

		if (this.banner1Ads.size() <= 10 ) {
			final AdView adView = new AdView(context);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(AdConfig.dfpBannerAdUnit1);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (banner1Ads.size() < 2) {
						BannerAdItem bannerAdItem = new BannerAdItem();
						bannerAdItem.setAdView(adView);
						bannerAdItem.setShown(false);
						bannerAdItem.setLoadTime(System.currentTimeMillis());

						// New views go to the front, so showBannerAd takes the newest one first.
						banner1Ads.add(0, bannerAdItem);
						// Both filters run after every add, the recent filter first and then the
						// unused one, and the field takes their results.
						banner1Ads = AdCacheFilter
								.keepRecentEcpmRecords(banner1Ads);
						banner1Ads = AdCacheFilter
								.keepUnusedEcpmRecords(banner1Ads);
					}
				}
			});

			AdRequest request = new AdRequest.Builder().build();
			adView.loadAd(request);
		}
	}

	public void showBannerAd(Context context, RelativeLayout layout) {
		if (layout != null) {
			// Hidden first, so the slot stays collapsed unless a cached banner is placed; in the
			// fallback branch BannerAdManager2 receives it still hidden.
			layout.setVisibility(View.GONE);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);

			if (this.banner1Ads != null && this.banner1Ads.size() > 0) {
				layout.setVisibility(View.VISIBLE);
				this.currentBannerView = this.banner1Ads.get(0).getAdView();

				ViewGroup parent = (ViewGroup) this.currentBannerView
						.getParent();
				// An AdView can have only one parent, and addView throws if it still has one. Note
				// that removeAllViews also clears any other children of that old parent.
				if (null != parent) {
					parent.removeAllViews();
				}
				layout.removeAllViews();
				layout.addView(this.currentBannerView);

				// The view is marked shown and dropped from the cache, so this method never places
				// the same view twice.
				this.banner1Ads.get(0).setShown(true);
				this.banner1Ads.remove(0);

				// Records the display time in the banner_ad preferences under show_banner_ad_time;
				// this method never reads it.
				SharedPreferences sharedPreferences = context
						.getSharedPreferences("banner_ad", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putLong("show_banner_ad_time",
						System.currentTimeMillis());
				editor.apply();

			} else if (this.banner2Ads != null && this.banner2Ads.size() > 0) {

				layout.setVisibility(View.VISIBLE);

				this.currentBannerView = this.banner2Ads.get(0).getAdView();

				ViewGroup parent = (ViewGroup) this.currentBannerView
						.getParent();
				if (null != parent) {
					parent.removeAllViews();
				}
				layout.removeAllViews();
				layout.addView(this.currentBannerView);

				this.banner2Ads.get(0).setShown(true);
				this.banner2Ads.remove(0);

				SharedPreferences sharedPreferences = context
						.getSharedPreferences("banner_ad", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putLong("show_banner_ad_time",
						System.currentTimeMillis());
				editor.apply();
			} else {
				// no cached banner, hand the layout to the fallback manager
				BannerAdManager2.getInstance().loadBanner(context, layout);
			}
		}
	}

	public void loadSecondBannerAd(Context context) {
		if (TextUtils.isEmpty(AdConfig.dfpBannerAdUnit1))
			return;

		// No request is made when AdManager reports three or more. The count is read again in
		// onAdLoaded because it may change while the request is out.
		int loadCount = AdManager.getInstance().getAdCount();
		if (loadCount >= 3)
			return;

		// A request goes out whenever ten or fewer entries are cached, so the list can pass ten
		// before the filters run.
		if (this.banner2Ads.size() <= 10 ) {
			final AdView adView = new AdView(context);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(AdConfig.dfpBannerAdUnit2);

			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					int loadCount = AdManager.getInstance().getAdCount();
					if (loadCount < 3) {
						BannerAdItem bannerAdItem = new BannerAdItem();
						bannerAdItem.setAdView(adView);
						bannerAdItem.setShown(false);
						bannerAdItem.setLoadTime(System.currentTimeMillis());
						// Same front insertion and filter pass as the first list.
						banner2Ads.add(0, bannerAdItem);
						banner2Ads = AdCacheFilter
								.keepRecentEcpmRecords(banner2Ads);
						banner2Ads = AdCacheFilter
								.keepUnusedEcpmRecords(banner2Ads);
					}
				}
			});

			AdRequest request = new AdRequest.Builder().build();
			adView.loadAd(request);
		}
	}
}
