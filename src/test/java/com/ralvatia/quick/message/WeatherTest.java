/*
 * Robolectric tests that drive the WeatherManager from getInstance() against a local weather
 * server started by Host, then poll the city it stores. Location fixes are faked through the
 * shadow LocationManager. Network changes are faked through the shadow ConnectivityManager plus a
 * direct PNetQuickReceiver call. tearDown stops whatever server a test started.
 */
package com.ralvatia.quick.message;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.keep.myweather.CWeatherQuickActivity;
import com.keep.myweather.WeatherManager;
import com.keep.net.PNetQuickReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WeatherManager weather = WeatherManager.getInstance();
    private HttpServer server;

    @Before
    public void setUp() {
        // Granted before each test so the location calls the manager makes are not refused for
        // lack of permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // The server stays null in a test that starts none, such as failedRequestKeepsNoCity;
        // stop(0) closes it without waiting for open exchanges.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Polls up to 300 times, 10 ms apart (about 3 s), running posted main-looper work each round,
     * until a city is stored; an empty result means none arrived in time.
     */
    private String city() throws InterruptedException {
        for (int i = 0; i < 300 && weather.getCity(app).isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return weather.getCity(app);
    }

    /**
     * Hands a GPS fix to the shadow LocationManager, which passes it to listeners registered for
     * that provider.
     */
    private void locate(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** With no location the service's first place is kept; with one, the nearest; the weather screen shows it. */
    @Test
    public void fetchWeatherKeepsNearestPlaceAndScreenShowsIt() throws Exception {
        server = Host.startWeatherServer();
        weather.fetchWeather(app);
        assertEquals("London", city());
        // Clears the stored city so the next city() waits for the new fetch instead of returning
        // London at once.
        app.getSharedPreferences("weather", 0).edit().clear().commit();
        locate(35.7, 139.7);
        weather.fetchWeather(app);
        assertEquals("Tokyo", city());
        Activity screen = Robolectric.buildActivity(CWeatherQuickActivity.class).setup().get();
        assertEquals("Tokyo", text(screen, R.id.tv_weather_city));
        assertEquals("21\u00B0C", text(screen, R.id.tv_weather_temperature));
        assertEquals("Clear", text(screen, R.id.tv_weather_condition));
    }

    @Test
    public void requestLocationFetchesThatPlace() throws Exception {
        server = Host.startWeatherServer();
        // The request is registered before the fix is simulated so that the fix reaches its
        // listener and starts a fetch.
        weather.requestLocation(app, LocationManager.GPS_PROVIDER);
        locate(-33.9, 151.2);
        assertEquals("Sydney", city());
    }

    @Test
    public void failedRequestKeepsNoCity() throws Exception {
        // No server runs here, so the fetch fails and city() waits its full 3 s before returning
        // "".
        assertEquals("", weather.getCity(app));
        weather.fetchWeather(app);
        assertEquals("", city());
    }

    /** A disconnect fetches nothing; a connect fetches the weather. */
    @Test
    public void networkReceiverFetchesOnlyWhenConnected() throws Exception {
        server = Host.startWeatherServer();
        network(NetworkInfo.State.DISCONNECTED);
        // This polls the full 3 s, so it checks that nothing arrived during that whole window.
        assertEquals("", city());
        network(NetworkInfo.State.CONNECTED);
        assertEquals("London", city());
    }

    private void network(NetworkInfo.State state) {
        // The network is Wi-Fi with subtype 0, is marked available, and takes the given connection
        // state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
        // onReceive is called directly, so the test does not depend on broadcast delivery.
        new PNetQuickReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
