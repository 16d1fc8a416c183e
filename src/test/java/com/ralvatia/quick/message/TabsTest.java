/*
 * Drives the main screen's five tabs (chat apps 0, sites 1, statistics 2, SMS 3, settings 4) and
 * the in-app browser. open(tab) binds the app service, builds the main screen, drains the
 * activities its setup started, switches the ViewPager and returns that page fragment's view;
 * list() then measures and lays out a RecyclerView so its rows exist as children. Usage is fed
 * through the shadow UsageStatsManager by addUsage, clicks through the "click_app" preferences,
 * SMS through Host.installSmsInbox, and the ad and weather singletons are cleared before each
 * test.
 */
package com.ralvatia.quick.message;

import android.Manifest;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.keep.myweather.WeatherManager;
import com.ralvatia.quick.message.acitvity.KMainQuickActivity;
import com.ralvatia.quick.message.acitvity.MPrivacyQuickActivity;
import com.ralvatia.quick.message.acitvity.OWebViewQuickActicity;
import com.ralvatia.quick.message.service.AppQuickService;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the last screen built by open, kept so a test can pause and resume it.
     */
    private ActivityController<KMainQuickActivity> main;

    @Before
    public void resetSingletons() throws Exception {
        // Clears each static "instance" so no manager or cached data carries over from another
        // test.
        for (Class<?> type : new Class<?>[]{AdManager.class, BannerAdManager.class, BannerAdManager2.class,
                WeatherManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Chat apps tab: only installed chat apps of the loader's list; a tap counts and opens the app. */
    @Test
    public void chatAppsTabListsChatAppsAndOpensTappedOne() throws Exception {
        Host.installApp("com.whatsapp", "WhatsApp");
        Host.installApp("com.example.notes", "Notes");
        Host.installApp("org.telegram.messenger", "Telegram");
        RecyclerView list = list(open(0), R.id.rv_app_list);
        // Notes is installed but is not a chat app, so only two rows; they follow the loader's
        // order, WhatsApp then Telegram.
        assertEquals(2, list.getChildCount());
        assertEquals("WhatsApp", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("Telegram", text(list.getChildAt(1), R.id.tv_name));
        list.getChildAt(1).performClick();
        // Tapping the second row stores one click under its package and launches it.
        assertEquals(1, app.getSharedPreferences("click_app", 0).getLong("org.telegram.messenger", 0));
        assertEquals("org.telegram.messenger", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    /** Statistics tab: asked before the loader has delivered, the service has no recent apps yet. */
    @Test
    public void recentAppsAreEmptyBeforeTheLoaderDelivers() throws Exception {
        Host.installApp("com.whatsapp", "WhatsApp");
        addUsage("com.whatsapp", 7, 0);
        AppQuickService service = Robolectric.buildService(AppQuickService.class).get();
        // onCreate is called directly and the looper is never idled, so nothing loaded in the
        // background has arrived when getRecentApps is read.
        service.onCreate();
        assertTrue(service.getRecentApps().isEmpty());
    }

    /** Chat apps tab: every package of the loader's list shows once installed. */
    @Test
    public void chatAppsTabListsFireball() throws Exception {
        Host.installApp("com.google.android.apps.fireball", "Fireball");
        RecyclerView list = list(open(0), R.id.rv_app_list);
        assertEquals(1, list.getChildCount());
        assertEquals("Fireball", text(list.getChildAt(0), R.id.tv_name));
    }

    /** Statistics tab: usage stats launch counts and total win over counted clicks on the first display. */
    @Test
    public void statisticsTabShowsUsageLaunchCountsOnFirstDisplay() throws Exception {
        Host.installApp("com.whatsapp", "WhatsApp");
        Host.installApp("com.viber.voip", "Viber");
        app.getSharedPreferences("click_app", 0).edit().putLong("com.whatsapp", 9).apply();
        addUsage("com.whatsapp", 7, 0);
        addUsage("com.viber.voip", 3, 0);
        View page = open(2);
        // Worked: WhatsApp has 9 stored clicks but 7 launches in usage, Viber 3; the total 10 = 7
        // + 3 shows usage replaces clicks; rows are compared as sets since order is not asserted.
        assertEquals("10", text(page, R.id.tv_click_count));
        assertEquals(new HashSet<>(Arrays.asList("WhatsApp x7", "Viber x3")), new HashSet<>(counts(page)));
    }

    /** Statistics tab: an app used on several days shows once, its daily launches added up. */
    @Test
    public void statisticsTabAddsUpDailyUsageOfOneApp() throws Exception {
        Host.installApp("com.whatsapp", "WhatsApp");
        Host.installApp("org.telegram.messenger", "Telegram");
        addUsage("com.whatsapp", 12, 0);
        addUsage("com.whatsapp", 4, 1);
        addUsage("org.telegram.messenger", 5, 0);
        View page = open(2);
        // Worked: 12 today plus 4 a day back give 16, plus Telegram's 5 make 21, in two rows.
        assertEquals("21", text(page, R.id.tv_click_count));
        List<String> rows = counts(page);
        assertEquals(new HashSet<>(Arrays.asList("WhatsApp x16", "Telegram x5")), new HashSet<>(rows));
        assertEquals(2, rows.size());
    }

    /** Statistics tab without usage stats of the chat apps: counted clicks, highest first. */
    @Test
    public void statisticsTabWithoutChatAppUsageShowsClicksHighestFirst() throws Exception {
        Host.installApp("com.whatsapp", "WhatsApp");
        Host.installApp("com.viber.voip", "Viber");
        app.getSharedPreferences("click_app", 0).edit().putLong("com.whatsapp", 2)
                .putLong("com.viber.voip", 5).apply();
        View page = open(2);
        // Worked: no chat-app usage, so clicks 5 + 2 = 7, ordered Viber then WhatsApp; usage of a
        // non-chat package added later leaves the rows unchanged on a freshly built screen.
        assertEquals("7", text(page, R.id.tv_click_count));
        assertEquals(Arrays.asList("Viber x5", "WhatsApp x2"), counts(page));
        addUsage("com.example.notes", 4, 0);
        assertEquals(Arrays.asList("Viber x5", "WhatsApp x2"), counts(open(2)));
    }

    /** Sites tab: a tile opens its URL in the in-app browser, which loads http(s) only. */
    @Test
    public void sitesTabOpensTileInBrowserThatRefusesOtherSchemes() throws Exception {
        GridView grid = (GridView) open(1).findViewById(R.id.gv);
        // 48 tiles; the third one opens the browser with its URL in the "name" extra.
        assertEquals(48, grid.getCount());
        grid.performItemClick(null, 2, 2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OWebViewQuickActicity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.instagram.com/?hl=en", intent.getStringExtra("name"));
        WebView web = (WebView) Host.open(intent).findViewById(R.id.wb);
        assertEquals("https://www.instagram.com/?hl=en", shadowOf(web).getLastLoadedUrl());
        // A file URL, a javascript URL and a missing extra each make the browser finish at once.
        for (String url : new String[]{"file:///etc/passwd", "javascript:alert(1)", null}) {
            assertTrue(url, Host.open(new Intent(app, OWebViewQuickActicity.class).putExtra("name", url)).isFinishing());
        }
    }

    /** Sites tab: a link tapped inside a site loads that link. */
    @Test
    public void browserLoadsTappedLink() throws Exception {
        WebView web = (WebView) Host.open(new Intent(app, OWebViewQuickActicity.class)
                .putExtra("name", "https://in.linkedin.com/")).findViewById(R.id.wb);
        // Returning true means the client handled the link itself, and the next line shows it
        // loaded it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://in.linkedin.com/jobs/"));
        assertEquals("https://in.linkedin.com/jobs/", shadowOf(web).getLastLoadedUrl());
    }

    /** SMS tab: nothing without READ_SMS; with it the inbox newest first; a tap replies to the sender. */
    @Test
    public void smsTabListsInboxWithPermissionAndReplies() throws Exception {
        // Each row is number, body and date in milliseconds; the second has the later date, so
        // newest first puts it on top.
        Host.installSmsInbox(new Object[]{"+15550100", "See you at eight", 1700000000000L},
                new Object[]{"+15550123", "Running late", 1700000600000L});
        View page = open(3);
        // Without READ_SMS the list never gets an adapter.
        assertNull(list(page, R.id.sms_listview).getAdapter());
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        // Pause then resume reruns the permission check after the grant.
        main.pause().resume();
        RecyclerView list = list(page, R.id.sms_listview);
        assertEquals(2, list.getChildCount());
        assertEquals("+15550123", text(list.getChildAt(0), R.id.phone));
        assertEquals("Running late", text(list.getChildAt(0), R.id.msg));
        assertEquals("See you at eight", text(list.getChildAt(1), R.id.msg));
        list.getChildAt(0).performClick();
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, reply.getAction());
        assertEquals("smsto:+15550123", reply.getDataString());
        // Replaces the inbox provider with the recording one, so another resume shows whether the
        // SMS tab closed the cursor it read.
        Robolectric.setupContentProvider(InboxProvider.class, "sms");
        main.pause().resume();
        assertTrue(InboxProvider.cursor.isClosed());
    }

    /** Settings tab: version, switches saved and restored on a new build, privacy screen. */
    @Test
    public void settingsTabShowsVersionKeepsSwitchesAndOpensPrivacy() throws Exception {
        View page = open(4);
        assertEquals("v1.0", text(page, R.id.text_version_name));
        page.findViewById(R.id.switch_notification).performClick();
        // Reading with a default of true proves false was actually written.
        assertFalse(app.getSharedPreferences("switch_settings", 0).getBoolean("switch_notification", true));
        page.findViewById(R.id.relative_priacy_policy).performClick();
        assertEquals(MPrivacyQuickActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A new build must restore the stored switch off, while the never-changed screen switch
        // shows on.
        page = open(4);
        assertFalse(((SwitchCompat) page.findViewById(R.id.switch_notification)).isChecked());
        assertTrue(((SwitchCompat) page.findViewById(R.id.switch_screen)).isChecked());
    }

    /** Keeps the last cursor it hands out, so the test can see that the SMS tab closed it. */
    public static class InboxProvider extends Host.SmsProvider {
        /**
         * Static because Robolectric creates the provider instance, so the test reads the cursor
         * through the class.
         */
        static Cursor cursor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            return cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    private void addUsage(String packageName, int launches, int daysAgo) throws Exception {
        // daysAgo shifts the record back by whole days; it spans the 24 hours before that point
        // and was last used a minute before its end.
        long now = System.currentTimeMillis() - daysAgo * 86400000L;
        UsageStats stats = UsageStatsBuilder.newBuilder().setPackageName(packageName)
                .setFirstTimeStamp(now - 86400000L).setLastTimeStamp(now - 60000).setLastTimeUsed(now - 60000).build();
        // The launch count is set on the field directly through reflection.
        UsageStats.class.getField("mLaunchCount").setInt(stats, launches);
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
    }

    private View open(int tab) throws Exception {
        Host.bindAppService();
        main = Robolectric.buildActivity(KMainQuickActivity.class).setup();
        // Drains everything setup started so tests see only what their own actions open.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        ViewPager pages = (ViewPager) main.get().findViewById(R.id.vp_content);
        pages.setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
        // Relies on the adapter's getItem returning the fragment already shown; after
        // setCurrentItem, idling lets its view be created.
        return ((KMainQuickActivity.MainPagerAdapter) pages.getAdapter()).getItem(tab).getView();
    }

    private static RecyclerView list(View page, int id) {
        // Idles first so pending adapter updates apply; Robolectric does no layout on its own, so
        // the list is measured and laid out at a fixed 480 by 1600 px to create its row views.
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) page.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static List<String> counts(View page) {
        // Joins each row's name and count texts, giving strings such as "Viber x5".
        RecyclerView list = list(page, R.id.rv_click_apps);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.tv_name) + text(list.getChildAt(i), R.id.tv_count));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
