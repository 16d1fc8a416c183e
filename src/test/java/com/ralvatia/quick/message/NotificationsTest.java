/*
 * Tests the notification listener's copying of chat-app notifications, the click counter that
 * orders apps by stored clicks, and ChatAppBean's parcel form. posted() wraps a notification
 * holding only content text in a StatusBarNotification for a given package, which is fed straight
 * to onNotificationPosted. Copies are then read back from the shadow NotificationManager, by id
 * where ids matter. Host.installApp makes a package installed under a label, and the copies are
 * expected to carry that label as their title.
 */
package com.ralvatia.quick.message;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Parcel;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.ralvatia.quick.message.service.NLQuickService;
import com.ralvatia.quick.message.talsario.ClickCounter;
import com.ralvatia.quick.message.util.ChatAppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every post uses id 1, so the ids seen on the copies are the listener's own.
     */
    private static StatusBarNotification posted(String packageName, String text) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication())
                .setContentText(text).build();
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, 0);
    }

    /** A chat app's notification is copied with its name, text and a tap that opens it; system and own ones are not. */
    @Test
    public void chatAppNotificationIsCopied() {
        Host.installApp("com.whatsapp", "WhatsApp");
        NLQuickService service = Robolectric.setupService(NLQuickService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onNotificationPosted(posted("com.android.systemui", "Battery low"));
        service.onNotificationPosted(posted(app.getPackageName(), "Own copy"));
        // Neither the system UI post nor one from this package yields a copy.
        assertEquals(0, shadowOf(manager).size());

        service.onNotificationPosted(posted("com.whatsapp", "Hi there"));
        List<Notification> copies = shadowOf(manager).getAllNotifications();
        assertEquals(1, copies.size());
        assertEquals("WhatsApp", copies.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hi there", copies.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The copy's tap is a PendingIntent whose saved intent targets the chat app's package.
        assertEquals("com.whatsapp", shadowOf(copies.get(0).contentIntent).getSavedIntent().getPackage());
    }

    /** Repeats from one app replace its copy; each new app gets a new id beside the others. */
    @Test
    public void eachAppKeepsItsOwnCopy() {
        Host.installApp("com.whatsapp", "WhatsApp");
        Host.installApp("org.telegram.messenger", "Telegram");
        NLQuickService service = Robolectric.setupService(NLQuickService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onNotificationPosted(posted("com.whatsapp", "Lunch at 1?"));
        service.onNotificationPosted(posted("org.telegram.messenger", "Build is green"));
        // Worked: the first app gets copy id 0, the second id 1; a later post from the second app
        // replaces id 1, so the count stays 2.
        assertEquals("Lunch at 1?", shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Build is green", shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        service.onNotificationPosted(posted("org.telegram.messenger", "Deployed"));
        assertEquals(2, shadowOf(manager).size());
        assertEquals("Deployed", shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Only clicked apps are kept, highest count first, and a refresh reorders the same list. */
    @Test
    public void clickCounterOrdersClickedAppsHighestFirst() {
        List<ChatAppBean> apps = Arrays.asList(bean("a"), bean("b"), bean("c"));
        // Worked: b clicked once, c twice, a never; the sort drops a and gives c (2) then b (1).
        ClickCounter.recordClick(app, "b");
        ClickCounter.recordClick(app, "c");
        ClickCounter.recordClick(app, "c");
        ClickCounter counter = new ClickCounter();
        List<ChatAppBean> sorted = counter.sortApps(app, apps);
        assertEquals(Arrays.asList("c", "b"), Arrays.asList(sorted.get(0).getPackageName(), sorted.get(1).getPackageName()));
        assertEquals(2, sorted.get(0).getLaunchCount());

        ClickCounter.recordClick(app, "b");
        ClickCounter.recordClick(app, "b");
        // After two more clicks b has 3; the refresh must reorder the same list object read
        // earlier, putting b first, and still without adding a.
        counter.refreshIfLoaded(app);
        assertEquals("b", sorted.get(0).getPackageName());
        assertEquals(3, sorted.get(0).getLaunchCount());
        assertEquals(2, sorted.size());
    }

    /** A parcel carries the name and count only. */
    @Test
    public void chatAppBeanParcelKeepsNameAndCount() {
        ChatAppBean bean = bean("com.whatsapp");
        bean.setAppName("WhatsApp");
        bean.setLaunchCount(5);
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Rewinds to the start, since reading right after writing would begin at the end of the
        // data.
        parcel.setDataPosition(0);
        ChatAppBean copy = ChatAppBean.CREATOR.createFromParcel(parcel);
        assertEquals("WhatsApp", copy.getAppName());
        assertEquals(5, copy.getLaunchCount());
        // The package name does not come back, so it is not part of the parcel.
        assertNull(copy.getPackageName());
    }

    private static ChatAppBean bean(String packageName) {
        ChatAppBean bean = new ChatAppBean();
        bean.setPackageName(packageName);
        return bean;
    }
}
