/*
 * Follows the app's screen flow: splash to main screen or second welcome, back on the splash and
 * on the main screen, and the tips prompts for notification and usage access, plus dp conversion.
 * splashThenNext builds the splash, idles three seconds so its delayed start runs, and opens what
 * it started through Host.open. State stored by one call persists within a test, so a second call
 * in the same test reaches the second welcome screen instead of the main one.
 */
package com.ralvatia.quick.message;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralvatia.quick.message.acitvity.ATipsQuickActivity;
import com.ralvatia.quick.message.acitvity.KMainQuickActivity;
import com.ralvatia.quick.message.acitvity.PBackOffQuickActivity;
import com.ralvatia.quick.message.acitvity.QuickWeclomeActivity;
import com.ralvatia.quick.message.acitvity.ZWelcome2QuickActivity;
import com.ralvatia.quick.message.service.NLQuickService;
import com.talsario.config.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        // Pops the oldest started activity; null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private Activity splashThenNext() throws Exception {
        Robolectric.buildActivity(QuickWeclomeActivity.class).setup();
        // Advances the clock three seconds so the splash's delayed start is run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return Host.open(nextStarted());
    }

    /** The first start reaches the main screen; later starts pass the second welcome first. */
    @Test
    public void splashOpensMainScreenThenSecondWelcome() throws Exception {
        Host.bindAppService();
        Activity main = splashThenNext();
        assertTrue(main instanceof KMainQuickActivity);
        assertEquals("Quick Message", ((TextView) main.findViewById(R.id.title)).getText().toString());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_title);
        // Five tabs, each with an icon, and notification 233 posted by the time the main screen is
        // set up.
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(233));

        // Second start in the same test: whatever the first start stored now routes the splash to
        // the second welcome screen.
        Activity welcome = splashThenNext();
        assertTrue(welcome instanceof ZWelcome2QuickActivity);
        welcome.findViewById(R.id.btn_enter).performClick();
        assertEquals(KMainQuickActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** Back during the splash delay leaves the app: no next screen opens afterwards. */
    @Test
    public void backOnSplashOpensNothing() {
        ActivityController<QuickWeclomeActivity> splash = Robolectric.buildActivity(QuickWeclomeActivity.class).setup();
        splash.get().onBackPressed();
        // The activity is torn down fully before the delay elapses, so any start still posted
        // would show up in the queue below.
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(nextStarted());
    }

    /** Sizes given in dp come out in pixels of the screen's density. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void dpToPxScalesUpByDensity() {
        // xhdpi has density 2.0, so 10 dp become 20 px.
        assertEquals(20, AppUtils.dpToPx(app, 10, 0));
    }

    /** Back on the main screen opens the back-off screen with the total of the counted clicks. */
    @Test
    public void backOpensBackOffScreenWithTotal() throws Exception {
        Host.installApp("com.whatsapp", "WhatsApp");
        Host.installApp("com.viber.voip", "Viber");
        // Worked: 4 + 3 stored clicks make the total of 7 the back-off screen must show; commit
        // stores them before the main screen reads them.
        app.getSharedPreferences("click_app", 0).edit().putLong("com.whatsapp", 4).putLong("com.viber.voip", 3).commit();
        Host.bindAppService();
        KMainQuickActivity main = Robolectric.buildActivity(KMainQuickActivity.class).setup().get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent intent;
        // Skips the other screens the main screen started until the back-off one appears.
        while (!(intent = nextStarted()).getComponent().getClassName().equals(PBackOffQuickActivity.class.getName())) {
        }
        Activity backOff = Host.open(intent);
        // Lets posted work fill in the total before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("7", ((TextView) backOff.findViewById(R.id.text_times)).getText().toString());
        backOff.findViewById(R.id.img_cancel).performClick();
        assertTrue(backOff.isFinishing());
    }

    /** Without notification access the main screen prompts for it; each source opens its settings page. */
    @Test
    public void tipsOpenTheMatchingSettingsPage() throws Exception {
        Host.bindAppService();
        Robolectric.buildActivity(KMainQuickActivity.class).setup();
        // Without listener access setup starts two tips screens in this order.
        assertEquals("notificaion", nextStarted().getStringExtra("source"));
        assertEquals("usage", nextStarted().getStringExtra("source"));
        // Listing this package's listener component in the secure setting grants notification
        // access, so the next setup asks only for usage access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NLQuickService.class.getName());
        Robolectric.buildActivity(KMainQuickActivity.class).setup();
        assertEquals("usage", nextStarted().getStringExtra("source"));
        assertNull(nextStarted());

        // Each source extra paired with the settings action its enable button must start.
        String[][] cases = {{"usage", Settings.ACTION_USAGE_ACCESS_SETTINGS},
                {"notificaion", Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS}};
        for (String[] source : cases) {
            Activity tips = Robolectric.buildActivity(ATipsQuickActivity.class,
                    new Intent(app, ATipsQuickActivity.class).putExtra("source", source[0])).setup().get();
            tips.findViewById(R.id.btn_enable).performClick();
            assertEquals(source[1], nextStarted().getAction());
            assertTrue(tips.isFinishing());
        }
        // Built with no source extra; disable finishes the screen without starting anything.
        Activity tips = Robolectric.buildActivity(ATipsQuickActivity.class).setup().get();
        tips.findViewById(R.id.btn_disable).performClick();
        assertTrue(tips.isFinishing());
        assertNull(nextStarted());
    }
}
