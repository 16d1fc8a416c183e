/*
 * Pairs one loaded banner view with a flag for whether it was displayed and the time it loaded.
 * BannerAdManager fills these when it caches a banner and sets the flag when it displays one.
 */
package com.talsario.talsario;

import com.google.android.gms.ads.AdView;

public class BannerAdItem {
	private AdView adView;
	private boolean shown;
	/**
	 * Boxed, so it is null until setLoadTime runs, and unboxing a null result throws
	 * NullPointerException.
	 */
	private Long loadTime;

	public boolean isShown() {
		return shown;
	}

	public AdView getAdView() {
		return adView;
	}

	public void setAdView(AdView adView) {
		this.adView = adView;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public Long getLoadTime() {
		return loadTime;
	}

	public void setLoadTime(Long loadTime) {
		this.loadTime = loadTime;
	}
}
