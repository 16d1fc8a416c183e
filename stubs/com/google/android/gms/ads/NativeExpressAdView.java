// Stand-in for the Google Mobile Ads native express view: a plain box with the word "Ad" (see
// AdBoxView).
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdBoxView {
	public NativeExpressAdView(Context context) {
		super(context);
	}
}
