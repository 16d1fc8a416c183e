/*
 * Holds one native ad object with a shown flag and a load time; the time is a boxed Long that
 * stays null until it is set.
 */
package com.talsario.talsario;

import com.facebook.ads.NativeAd;

public class NativeAdItem {
	private NativeAd nativeAd;
	private boolean shown;
	private Long loadTime;

	public boolean isShown() {
		return shown;
	}

	public NativeAd getNativeAd() {
		return nativeAd;
	}

	public void setNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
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
