/*
 * Runs the app from start to finish under Robolectric. Host first plays the device: three
 * installed chat apps, an SMS inbox, the bound service, the local weather server and the granted
 * permissions. The test then opens the splash and advances the main looper's clock so each delayed
 * step happens in turn: the main screen and its tips screens, the five tabs, a location fix and
 * the weather it brings, the ad wall with clean and booster, and the Back key. The order matters,
 * because each step takes the activities the one before it started from the application's queue.
 */
package com.ralvatia.quick.message;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvatia.quick.message.acitvity.KMainQuickActivity;
import com.ralvatia.quick.message.acitvity.QuickWeclomeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots Robolectric in Android's place, does the host's part, launches the launcher
 * activity and follows it through the app, printing what each screen and tab shows and saving a
 * PNG of each under target/screens. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.installApp("com.whatsapp", "WhatsApp");
        Host.installApp("org.telegram.messenger", "Telegram");
        Host.installApp("com.viber.voip", "Viber");
        // Dates are epoch milliseconds; the second message is 600000 ms, ten minutes, after the
        // first.
        Host.installSmsInbox(new Object[]{"+15550100", "See you at eight", 1700000000000L},
                new Object[]{"+15550123", "Running late, sorry", 1700000600000L});
        // Binding is prepared before any activity starts, so their bindService calls receive the
        // ready binder.
        Host.bindAppService();
        HttpServer server = Host.startWeatherServer();
        // The user grants what the main screen asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.ACCESS_FINE_LOCATION);

        Activity splash = Robolectric.buildActivity(QuickWeclomeActivity.class).setup().get();
        show("splash", splash);
        // Moving the clock three seconds lets the splash's delayed work run. The next started
        // activity is expected to be the main screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        KMainQuickActivity main = (KMainQuickActivity) Host.open(shadowOf(app).getNextStartedActivity());
        show("main", main);
        Intent next;
        // Drains every other activity started so far; each is expected to carry a "source" extra
        // that names its capture.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            show("tips-" + next.getStringExtra("source"), Host.open(next));
        }

        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_content);
        // For each of the five tabs, the page must be made current and the looper idled before its
        // fragment has a view to capture.
        for (int i = 0; i < 5; i++) {
            pages.setCurrentItem(i);
            ShadowLooper.idleMainLooper();
            show("tab" + i, main, ((KMainQuickActivity.MainPagerAdapter) pages.getAdapter()).getItem(i).getView());
        }

        // The device finds where it is once the main screen asks, 6 s after start.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // The fetch runs on a real thread, so this polls up to 500 times at 10 ms, about five
        // seconds, until a city is stored.
        for (int i = 0; i < 500 && app.getSharedPreferences("weather", 0).getString("city", "").isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Moves the clock a further 54 seconds so timed work that follows the weather can run. Any
        // activities it starts are captured as weather screens.
        ShadowLooper.idleMainLooper(54, TimeUnit.SECONDS);
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            show("weather", Host.open(next));
        }

        main.findViewById(R.id.ad).performClick();
        // Robolectric only records a started activity, so each click's target is opened by hand
        // through Host.open.
        Activity wall = Host.open(shadowOf(app).getNextStartedActivity());
        show("ad-wall", wall);
        wall.findViewById(R.id.relative_clean).performClick();
        show("clean", Host.open(shadowOf(app).getNextStartedActivity()));
        wall.findViewById(R.id.relative_booster).performClick();
        show("booster", Host.open(shadowOf(app).getNextStartedActivity()));

        // Back is sent straight to the main screen; the activity it starts in response is captured
        // as back-off.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        show("back-off", Host.open(shadowOf(app).getNextStartedActivity()));
        // A delay of 0 stops the server at once and frees its port.
        server.stop(0);
    }

    private static void show(String name, Activity activity) throws IOException {
        show(name, activity, activity.getWindow().getDecorView());
    }

    private static void show(String name, Activity activity, View content) throws IOException {
        // Idling first lets pending layout and posted work finish before the text and image are
        // taken.
        ShadowLooper.idleMainLooper();
        StringBuilder text = new StringBuilder();
        collectText(content, text);
        // The output reads like "[main] KMainQuickActivity | first text | second text".
        System.out.println("[" + name + "] " + activity.getClass().getSimpleName() + text);
        View root = activity.getWindow().getDecorView();
        // The image always covers the whole window, even when the text comes from just one tab's
        // view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectText(View view, StringBuilder text) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
