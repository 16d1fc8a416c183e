// Stand-in for the Facebook Audience Network native ad: only the type, which NativeAdItem holds.
package com.facebook.ads;

public class NativeAd {
}
