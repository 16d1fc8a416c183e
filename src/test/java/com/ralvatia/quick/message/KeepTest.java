/*
 * Checks the keep-alive features that run outside the chat list: the persistent notification, the
 * screen-on receiver, the low-battery trigger on the main screen, the cache cleaner, the booster
 * and the ad wall's shortcuts. Switches are written straight to the "switch_settings" preferences
 * before the code under test reads them. Opened screens are read back one at a time from
 * Robolectric's queue of started activities through next(), whose null result means nothing more
 * was opened.
 */
package com.ralvatia.quick.message;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.TextView;

import com.IAdWallQuickActivity;
import com.keep.othermethod.KeepNotificationHelper;
import com.keep.outscreen.ScreenStateReceiver;
import com.outactivity.ACleanQuickActivity;
import com.outactivity.YAccelerateQuickActivity;
import com.ralvatia.quick.message.acitvity.KMainQuickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeepTest {
    /**
     * Class name compared with the component of each started intent.
     */
    private static final String BOOSTER = YAccelerateQuickActivity.class.getName();
    private final Application app = RuntimeEnvironment.getApplication();

    private void setSwitch(String name, boolean on) {
        // commit writes synchronously, so the value is in place before the next call reads it.
        app.getSharedPreferences("switch_settings", 0).edit().putBoolean(name, on).commit();
    }

    private String next() {
        // Pops the oldest started activity; null when the queue is empty.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void keepNotificationFollowsSwitch() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        setSwitch("switch_notification", false);
        // With the switch off nothing is posted; with it on, exactly one active notification.
        KeepNotificationHelper.showNotification(app, R.drawable.icons, 0);
        assertEquals(0, shadowOf(manager).size());
        setSwitch("switch_notification", true);
        KeepNotificationHelper.showNotification(app, R.drawable.icons, 0);
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void screenReceiverOpensBoosterOnScreenOnWithSwitchOn() {
        ScreenStateReceiver receiver = new ScreenStateReceiver();
        // Screen off opens nothing even before any switch value is stored.
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(next());
        setSwitch("switch_screen", false);
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(next());
        setSwitch("switch_screen", true);
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(BOOSTER, next());
    }

    @Test
    public void lowBatteryOnMainScreenOpensBoosterAtTwentyPercent() throws Exception {
        Host.bindAppService();
        Robolectric.buildActivity(KMainQuickActivity.class).setup();
        // Drains what setup opened so only the battery broadcasts are tested.
        while (next() != null) {
        }
        // Worked: level 21 of scale 100 opens nothing, level 20 of 100 opens the booster, so 20
        // percent itself triggers.
        battery(21);
        assertNull(next());
        battery(20);
        assertEquals(BOOSTER, next());
    }

    private void battery(int level) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
        // The broadcast is delivered through the main looper, so idling runs the registered
        // receiver before the check.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cleanEmptiesCacheAndReportsSize() throws Exception {
        File folder = new File(app.getCacheDir(), "sub");
        folder.mkdirs();
        // Worked: 3000 bytes at the top plus 2000 in a subfolder give 5000; the cache must end
        // with no entries at all, and the expected text uses the same Formatter so it matches its
        // unit style.
        Files.write(new File(app.getCacheDir(), "a").toPath(), new byte[3000]);
        Files.write(new File(folder, "b").toPath(), new byte[2000]);
        ACleanQuickActivity clean = Robolectric.buildActivity(ACleanQuickActivity.class).setup().get();
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(Formatter.formatFileSize(app, 5000),
                ((TextView) clean.findViewById(R.id.tv_clean_freed)).getText().toString());
    }

    @Test
    public void boosterEndsOtherAppsProcesses() {
        Host.installApp("org.telegram.messenger", "Telegram");
        YAccelerateQuickActivity booster = Robolectric.buildActivity(YAccelerateQuickActivity.class).setup().get();
        // The shadow ActivityManager keeps the last package given to killBackgroundProcesses, here
        // the only installed chat app, and the screen shows a count of 1.
        assertEquals("org.telegram.messenger",
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertEquals("1", ((TextView) booster.findViewById(R.id.tv_accelerate_count)).getText().toString());
    }

    @Test
    public void adWallButtonsOpenCleanAndBooster() {
        IAdWallQuickActivity wall = Robolectric.buildActivity(IAdWallQuickActivity.class).setup().get();
        // Each click must start its screen, read back in click order.
        wall.findViewById(R.id.relative_clean).performClick();
        assertEquals(ACleanQuickActivity.class.getName(), next());
        wall.findViewById(R.id.relative_booster).performClick();
        assertEquals(BOOSTER, next());
    }
}
