/*
 * Holds fifteen fixed strings, each built once at class load by decoding a byte array with the
 * platform default charset. Nine of them are exposed through static getters. The values never
 * change after loading, and each getter returns the same String instance on every call.
 */
package com.talsario.config;

public class StringKeys {
	private static String lookupKey1 = new String(new byte[] { 50, 44, 49, 44,
			51 });
	private static String lookupKey2 = new String(new byte[] { 49, 44, 50, 44,
			51 });
	/**
	 * Several keys have the same bytes but are separate String objects, so compare them with
	 * equals, not ==.
	 */
	private static String lookupKey3 = new String(new byte[] { 53 });
	private static String lookupKey4 = new String(new byte[] { 49 });
	private static String lookupKey5 = new String(new byte[] { 48 });
	private static String lookupKey6 = new String(new byte[] { 49 });
	private static String lookupKey7 = new String(new byte[] { 50, 44, 51 });
	private static String lookupKey8 = new String(new byte[] { 49 });
	private static String lookupKey9 = new String(new byte[] { 49 });
	private static String lookupKey10 = new String(new byte[] { 53 });
	private static String lookupKey11 = new String(new byte[] { 48 });
	private static String lookupKey12 = new String(new byte[] { 49, 48, 48 });
	private static String lookupKey13 = new String(new byte[] { 49, 48, 48 });
	private static String lookupKey14 = new String(new byte[] { 50, 44, 49, 44,
			51 });
	private static String lookupKey15 = new String(new byte[] { 49, 44, 50, 44,
			51 });

	public static String getLookupKey1() {
		return lookupKey1;
	}

	public static String getLookupKey2() {
		return lookupKey2;
	}

	public static String getLookupKey11() {
		return lookupKey11;
	}

	public static String getLookupKey8() {
		return lookupKey8;
	}

	public static String getLookupKey12() {
		return lookupKey12;
	}

	public static String getLookupKey7() {
		return lookupKey7;
	}

	public static String getLookupKey3() {
		return lookupKey3;
	}

	public static String getLookupKey10() {
		return lookupKey10;
	}

	public static String getLookupKey9() {
		return lookupKey9;
	}
}
