/*
 * Exercises the ad layer under Robolectric: screens that fill and take banners, native ads and
 * interstitials, and the filters over cached ad records. Before each test the three ad managers'
 * static singletons are cleared by reflection, so a banner cached by one test cannot change the
 * counts asserted in another. Screen tests build the activity, then idle the main looper so posted
 * ad callbacks run before the assertions. Interstitial pacing is observed only through the
 * "show_time" value in the "interstitialAd" preferences, read by showTime().
 */
package com.ralvatia.quick.message;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.IAdWallQuickActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ralvatia.quick.message.acitvity.KMainQuickActivity;
import com.ralvatia.quick.message.acitvity.PBackOffQuickActivity;
import com.talsario.talsario.BannerAdItem;
import com.talsario.xcsad.AdCacheFilter;
import com.talsario.xcsad.AdManager;
import com.talsario.xcsad.BannerAdManager;
import com.talsario.xcsad.BannerAdManager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric instruments classes under these package prefixes as it does framework classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.AdBaseActivity", "com.talsario."})
public class AdsTest {

    // The application that the activities under test also use, so preferences they write can be
    // read back here.
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{AdManager.class, BannerAdManager.class, BannerAdManager2.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The ad wall fills the banner cache, its empty-cache slot gets the fallback, its native slot stores its time; the back-off screen's slot takes the cached banner. */
    @Test
    public void screensFillAndTakeBanners() throws Exception {
        Host.bindAppService();
        // Read before setup: the paused looper does not move the clock unless idled with a
        // duration, so the native-ad time stored during setup must equal this value.
        long created = ShadowSystem.currentTimeMillis();
        IAdWallQuickActivity wall = Robolectric.buildActivity(IAdWallQuickActivity.class).setup().get();
        // Runs callbacks posted during setup, such as ad loads, so the slots are filled when
        // checked.
        ShadowLooper.idleMainLooper();
        RelativeLayout top = (RelativeLayout) wall.findViewById(R.id.relative_ad_20);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertTrue(top.getChildAt(0) instanceof AdView);
        RelativeLayout nativeSlot = (RelativeLayout) wall.findViewById(R.id.relative_ad_21);
        assertTrue(nativeSlot.getChildAt(0) instanceof NativeExpressAdView);
        // The default of 0 makes this fail if setup stored no time at all.
        assertEquals(created, app.getSharedPreferences("native_ad", 0).getLong("show_native_ad_time", 0));

        BannerAdManager banners = BannerAdManager.getInstance();
        // The wall's setup leaves exactly one banner in this cache; the back-off screen below, on
        // create alone, must take that same item.
        assertEquals(1, banners.banner1Ads.size());
        BannerAdItem cached = banners.banner1Ads.get(0);
        PBackOffQuickActivity back = Robolectric.buildActivity(PBackOffQuickActivity.class).create().get();
        RelativeLayout bottom = (RelativeLayout) back.findViewById(R.id.relative_ad_11);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // assertSame proves the cached view object itself was moved into the slot, not a new one,
        // and the next line that the item left the cache.
        assertSame(cached.getAdView(), bottom.getChildAt(0));
        assertFalse(banners.banner1Ads.contains(cached));
    }

    /** A tap on a chat app in the main screen uses up the cached interstitial and opens the app. */
    @Test
    public void chatAppTapShowsInterstitialOnceAndOpensApp() throws Exception {
        Host.installApp("com.whatsapp", "WhatsApp");
        Host.bindAppService();
        KMainQuickActivity main = Robolectric.buildActivity(KMainQuickActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Drains every activity started during setup so the next read sees only what the tap
        // opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // Counted after setup, so a drop of exactly one can only come from the tap.
        int ads = AdManager.getInstance().getAdCount();
        ((RecyclerView) main.findViewById(R.id.rv_app_list)).getChildAt(0).performClick();
        assertEquals(ads - 1, AdManager.getInstance().getAdCount());
        assertEquals("com.whatsapp", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    /** With no stored time the first resume is due; then one activity's resumes wait 8, 12, 15 and 15 s from the last show. */
    @Test
    public void interstitialPacing() {
        // Moves the clock an hour ahead so that, with no stored time (read as 0), the first
        // setup's resume counts as due.
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        long last = ShadowSystem.currentTimeMillis();
        Robolectric.buildActivity(IAdWallQuickActivity.class).setup();
        assertEquals(last, showTime());
        // Both are created and started but not resumed; only resume triggers the pacing check, and
        // each is resumed at a different moment below.
        ActivityController<IAdWallQuickActivity> early = Robolectric.buildActivity(IAdWallQuickActivity.class).create().start();
        ActivityController<IAdWallQuickActivity> due = Robolectric.buildActivity(IAdWallQuickActivity.class).create().start();
        for (long gap : new long[]{8000, 12000, 15000, 15000}) {
            // Worked for the first gap of 8000: idle to last + 7999, early's resume must leave
            // show_time alone; one more millisecond reaches last + 8000, due's resume stores that
            // time, which becomes last for the gap of 12000, and so on through 15000 twice.
            ShadowLooper.idleMainLooper(last + gap - 1 - ShadowSystem.currentTimeMillis(), TimeUnit.MILLISECONDS);
            early.resume().pause();
            assertEquals(last, showTime());
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            last = ShadowSystem.currentTimeMillis();
            due.resume().pause();
            assertEquals(last, showTime());
        }
    }

    /** Recent means loaded less than an hour ago; unused means not shown. */
    @Test
    public void cacheFilterEdges() {
        // Worked on the one-hour edge of 3600000 ms: an item exactly that old is dropped by the
        // recent filter, one 1 ms younger is kept, a null load time is dropped, a shown item is
        // kept; the unused filter drops only the shown one, and both keep input order.
        long now = ShadowSystem.currentTimeMillis();
        BannerAdItem hourOld = item(now - 3600000, false);
        BannerAdItem recent = item(now - 3599999, false);
        BannerAdItem unloaded = item(null, false);
        BannerAdItem shown = item(now, true);
        assertEquals(Arrays.asList(recent, shown),
                AdCacheFilter.keepRecentEcpmRecords(Arrays.asList(hourOld, recent, unloaded, shown)));
        assertEquals(Arrays.asList(hourOld, recent, unloaded),
                AdCacheFilter.keepUnusedEcpmRecords(Arrays.asList(hourOld, recent, unloaded, shown)));
    }

    private long showTime() {
        // Returns 0 when no interstitial has been shown yet.
        return app.getSharedPreferences("interstitialAd", 0).getLong("show_time", 0);
    }

    // loadTime is a Long so a record that was never loaded can carry null.
    private static BannerAdItem item(Long loadTime, boolean shown) {
        BannerAdItem item = new BannerAdItem();
        item.setLoadTime(loadTime);
        item.setShown(shown);
        return item;
    }
}
