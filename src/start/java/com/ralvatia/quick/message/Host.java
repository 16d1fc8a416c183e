/*
 * Static helpers that play Android's and the device's part, all acting on the Robolectric
 * application. installApp makes a package and its launcher activity visible to the package
 * manager. installSmsInbox registers SmsProvider and fills it. bindAppService prepares the app's
 * service for later binds, open turns a captured start intent into a running activity, and
 * startWeatherServer puts the server on the app's configured port.
 */
package com.ralvatia.quick.message;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.ralvatia.quick.message.service.AppQuickService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;

import weatherserver.WeatherServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The part Android and the device play for the app under Robolectric: installed apps, an SMS
 * inbox behind content://sms/, the AppQuickService binding and the stub weather server.
 */
public class Host {

    public static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is returned as the label without needing resources.
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        packageManager.installPackage(info);
        // The launcher name is built from the package. With the MAIN/LAUNCHER filter,
        // getLaunchIntentForPackage finds it, as AdManager.recordAppClick needs.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Each message is {address, body, date}.
     */
    public static void installSmsInbox(Object[]... messages) {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        for (Object[] message : messages) {
            ContentValues values = new ContentValues();
            values.put("address", (String) message[0]);
            values.put("body", (String) message[1]);
            values.put("date", (Long) message[2]);
            // Type 1 is the inbox type, marking each message as received.
            values.put("type", 1);
            app().getContentResolver().insert(Uri.parse("content://sms/"), values);
        }
    }

    /**
     * Creates the service as the first binding would, lets its loader deliver, and hands its
     * binder to every later bindService.
     */
    public static AppQuickService bindAppService() throws InterruptedException {
        AppQuickService service = Robolectric.setupService(AppQuickService.class);
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper so the loader
        // can deliver. If the list never arrives, the service is bound anyway.
        for (int i = 0; i < 500 && service.getAppList() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Every later bindService for this component receives this binder.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), AppQuickService.class), service.onBind(null));
        return service;
    }

    /**
     * Starts the activity an intent names, as Android does after startActivity.
     */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component whose class is an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Serves on the port of the app's weather_url setting.
     */
    public static HttpServer startWeatherServer() throws IOException {
        // Only the port is taken from the setting; a URL with no explicit port yields -1.
        return WeatherServer.start(Uri.parse(app().getString(R.string.weather_url)).getPort());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The inbox: an in-memory table with the columns the app reads.
     */
    public static class SmsProvider extends ContentProvider {
        private SQLiteDatabase database;

        @Override
        public boolean onCreate() {
            // create(null) makes an in-memory database that lives only as long as the provider.
            database = SQLiteDatabase.create(null);
            database.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, person TEXT,"
                    + " body TEXT, date INTEGER, type INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            // The uri is ignored: every query runs on the one table with the caller's projection,
            // filter and order.
            return database.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given uri, so the first insert yields id 1.
            return ContentUris.withAppendedId(uri, database.insert("sms", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deletes and updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
