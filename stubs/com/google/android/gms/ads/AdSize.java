// Stand-in for the Google Mobile Ads ad size: the two sizes the app asks for, carrying nothing.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
	public static final AdSize MEDIUM_RECTANGLE = new AdSize();

	private AdSize() {
	}
}
