package com.talsario.xcsad;

import com.talsario.talsario.BannerAdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters for BannerAdManager's banner caches; each returns a new list and leaves its argument
 * as it was.
 */
public class AdCacheFilter {
	/**
	 * Keeps the items loaded less than an hour ago. An item exactly an hour old, or with no load
	 * time, is dropped.
	 */
	public static List<BannerAdItem> keepRecentEcpmRecords(List<BannerAdItem> items) {
		List<BannerAdItem> recentItems = new ArrayList<BannerAdItem>();
		long now = System.currentTimeMillis();
		for (BannerAdItem item : items) {
			if (item.getLoadTime() != null && now - item.getLoadTime() < 3600000) {
				recentItems.add(item);
			}
		}
		return recentItems;
	}

	public static List<BannerAdItem> keepUnusedEcpmRecords(List<BannerAdItem> items) {
		List<BannerAdItem> unusedItems = new ArrayList<BannerAdItem>();
		for (BannerAdItem item : items) {
			if (!item.isShown()) {
				unusedItems.add(item);
			}
		}
		return unusedItems;
	}
}
