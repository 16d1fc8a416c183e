// Stand-in for the Google Mobile Ads banner view: a plain box with the word "Ad" (see AdBoxView).
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends AdBoxView {
	public AdView(Context context) {
		super(context);
	}
}
