/*
 * Ad unit and placement ids held as public static mutable strings that callers read when they need
 * them. BannerAdManager skips loading a first-list banner when dfpBannerAdUnit1 is empty.
 */
package com.talsario.config;

public class AdConfig {
	public static String facebookPlacementOne = "YOUR_FACEBOOK_PLACEMENT_ID_1";
	public static String facebookPlacementBase = "YOUR_FACEBOOK_APP_ID";
	public static String placeholderIdOne = "";
	public static String facebookPlacementTwo = "YOUR_FACEBOOK_PLACEMENT_ID_2";
	public static String placeholderIdTwo = "";

	public static String dfpNativeAdUnit1 = "YOUR_DFP_NATIVE_AD_UNIT_1";
	public static String dfpInterstitialAdUnit1 = "YOUR_DFP_INTERSTITIAL_AD_UNIT_1";
	/**
	 * Read by loadFirstBannerAd for each new banner view it creates.
	 */
	public static String dfpBannerAdUnit1 = "YOUR_DFP_BANNER_AD_UNIT_1";

	public static String dfpNativeAdUnit2 = "YOUR_DFP_NATIVE_AD_UNIT_2";
	public static String dfpInterstitialAdUnit2 = "YOUR_DFP_INTERSTITIAL_AD_UNIT_2";
	/**
	 * Used as the unit id for views created in loadSecondBannerAd.
	 */
	public static String dfpBannerAdUnit2 = "YOUR_DFP_BANNER_AD_UNIT_2";

	public static String placeholderIdThree = "";
	public static String placeholderIdFour = "";
	public static String placeholderIdFive = "";
	public static String placeholderIdSix = "";
	public static String placeholderIdSeven = "";
	public static String placeholderIdEight = "";
}
