/*
 * Pairs an interstitial ad object with a shown flag and its load time, in the same shape as the
 * other ad item holders.
 */
package com.talsario.talsario;

import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdItem {
	private InterstitialAd interstitialAd;
	private boolean shown;
	/**
	 * Null until set; a new holder also starts with shown set to false.
	 */
	private Long loadTime;

	public boolean isShown() {
		return shown;
	}

	public InterstitialAd getInterstitialAd() {
		return interstitialAd;
	}

	public void setInterstitialAd(InterstitialAd interstitialAd) {
		this.interstitialAd = interstitialAd;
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
