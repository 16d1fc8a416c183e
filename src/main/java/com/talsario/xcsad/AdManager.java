package com.talsario.xcsad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.talsario.config.AdConfig;
import com.talsario.talsario.InterstitialAdItem;
import com.talsario.talsario.NativeExpressAdItem;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
	/**
	 * Lazily created on the first getInstance call and then shared by the whole process.
	 */
	private static AdManager instance = null;

	private List<InterstitialAdItem> interstitialAds = new ArrayList<InterstitialAdItem>();
	private List<NativeExpressAdItem> nativeExpressAds = new ArrayList<NativeExpressAdItem>();

	/**
	 * True while a request is in flight, so the loadAd of every screen creation starts no other.
	 */
	private boolean interstitialLoading = false;
	private boolean nativeExpressLoading = false;

	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * Called on every screen's creation; each cache is topped up to at most two loaded ads.
	 */
	public void loadAd(Context context) {
		this.loadInterstitialAd(context);
		this.loadNativeExpressAd(context);
		BannerAdManager.getInstance().loadFirstBannerAd(context);
		BannerAdManager.getInstance().loadSecondBannerAd(context);
	}

	private void loadInterstitialAd(Context context) {
		if (this.interstitialLoading || this.interstitialAds.size() >= 2)
			return;
		this.interstitialLoading = true;

		final InterstitialAd interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(AdConfig.dfpInterstitialAdUnit1);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitialLoading = false;
				InterstitialAdItem interstitialAdItem = new InterstitialAdItem();
				interstitialAdItem.setInterstitialAd(interstitialAd);
				interstitialAdItem.setShown(false);
				interstitialAdItem.setLoadTime(System.currentTimeMillis());
				interstitialAds.add(interstitialAdItem);
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	private void loadNativeExpressAd(Context context) {
		if (this.nativeExpressLoading || this.nativeExpressAds.size() >= 2)
			return;
		this.nativeExpressLoading = true;

		final NativeExpressAdView adView = this.createNativeExpressAdView(context);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				nativeExpressLoading = false;
				NativeExpressAdItem nativeExpressAdItem = new NativeExpressAdItem();
				nativeExpressAdItem.setNativeExpressAdView(adView);
				nativeExpressAdItem.setShown(false);
				nativeExpressAdItem.setLoadTime(System.currentTimeMillis());
				nativeExpressAds.add(nativeExpressAdItem);
			}
		});
		adView.loadAd(new AdRequest.Builder().build());
	}

	private NativeExpressAdView createNativeExpressAdView(Context context) {
		NativeExpressAdView adView = new NativeExpressAdView(context);
		adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		adView.setAdUnitId(AdConfig.dfpNativeAdUnit1);
		return adView;
	}

	/**
	 * Cached interstitials are loaded and unshown; the oldest is shown once and dropped.
	 */
	public void showInterstitial(Context context, int index) {
		if (this.interstitialAds.size() > 0) {
			InterstitialAdItem interstitialAdItem = this.interstitialAds.remove(0);
			if (interstitialAdItem.getInterstitialAd().isLoaded()) {
				interstitialAdItem.setShown(true);
				interstitialAdItem.getInterstitialAd().show();
			}
		}
		this.loadInterstitialAd(context);
	}

	public void loadNativeAd(Context context, RelativeLayout layout, int index) {
		if (layout == null)
			return;

		NativeExpressAdView adView;
		if (this.nativeExpressAds.size() > 0) {
			// Each cached view is shown once and then removed from the cache.
			NativeExpressAdItem nativeExpressAdItem = this.nativeExpressAds.remove(0);
			nativeExpressAdItem.setShown(true);
			adView = nativeExpressAdItem.getNativeExpressAdView();
			ViewGroup parent = (ViewGroup) adView.getParent();
			if (null != parent) {
				parent.removeView(adView);
			}
		} else {
			// Nothing cached: the new view goes in at once and fills itself when its load completes.
			adView = this.createNativeExpressAdView(context);
			adView.loadAd(new AdRequest.Builder().build());
		}
		layout.removeAllViews();
		layout.addView(adView);
		layout.setVisibility(View.VISIBLE);

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"native_ad", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("show_native_ad_time", System.currentTimeMillis());
		editor.apply();
	}

	/**
	 * Loaded interstitials and native express ads held here; banners are not counted.
	 */
	public int getAdCount() {
		return this.interstitialAds.size() + this.nativeExpressAds.size();
	}

	/**
	 * A tap on a chat app: a loaded interstitial first, then the app's own launch screen.
	 */
	public void recordAppClick(Context context, int index, String packageName) {
		this.showInterstitial(context, index);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
