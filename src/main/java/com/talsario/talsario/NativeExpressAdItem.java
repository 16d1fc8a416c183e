/*
 * Holds one native express ad view together with a shown flag and a load time; the flag starts as
 * false and the time as null until the setters run.
 */
package com.talsario.talsario;

import com.google.android.gms.ads.NativeExpressAdView;

public class NativeExpressAdItem {
	private NativeExpressAdView nativeExpressAdView;
	private boolean shown;
	private Long loadTime;

	public boolean isShown() {
		return shown;
	}

	public NativeExpressAdView getNativeExpressAdView() {
		return nativeExpressAdView;
	}

	public void setNativeExpressAdView(NativeExpressAdView nativeExpressAdView) {
		this.nativeExpressAdView = nativeExpressAdView;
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
