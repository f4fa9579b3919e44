/*
 * Runs the application under Robolectric with location permissions granted and a shadow
 * LocationManager feeding fake fixes. Starting an activity lets the app, after its half-second
 * delay, check the settings and begin tracking. The tests then poll until the last known location
 * holds the expected coordinates. They cover a fix already present at start, updates through
 * registered listeners, waiting while all providers are off, and coarse permission alone.
 */
package com.tallario.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void locationFixReachesLastKnownLocation() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The fix is simulated before tracking starts, so it is already there when the app first
        // reads a location.
        locations.simulateLocation(fix(48.1, 11.5));

        // A screen comes to the front: half a second later the app checks the settings and tracks.
        Robolectric.buildActivity(Activity.class).setup();
        // Moves the main looper clock past the 500 ms delay before tracking begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // String.valueOf turns a null location into "null", so the check fails without throwing
        // until the fix arrives.
        await(() -> String.valueOf(App.getLastKnownLocation()).endsWith(",48.1,11.5"));

        // Later fixes arrive through the registered updates.
        await(() -> !locations.getLocationUpdateListeners().isEmpty());
        locations.simulateLocation(fix(52.5, 13.4));
        await(() -> String.valueOf(App.getLastKnownLocation()).endsWith(",52.5,13.4"));
    }

    @Test
    public void trackingWaitsUntilLocationIsSwitchedOn() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager locations = shadowOf(manager);
        // With every provider off, the app has no provider to track, so started must stay false
        // after the delay.
        for (String provider : manager.getAllProviders()) {
            locations.setProviderEnabled(provider, false);
        }
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(app.geoHelper.started);

        // Turning GPS on later is enough for the fix to arrive, so the app reacts to provider
        // changes without another activity start.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.simulateLocation(fix(40.4, -3.7));
        await(() -> String.valueOf(App.getLastKnownLocation()).endsWith(",40.4,-3.7"));
    }

    @Test
    public void approximateLocationAloneIsTracked() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // Only coarse permission is granted, yet update listeners must still be registered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> !locations.getLocationUpdateListeners().isEmpty());
        locations.simulateLocation(fix(45.4, 9.2));
        await(() -> String.valueOf(App.getLastKnownLocation()).endsWith(",45.4,9.2"));
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Setting both the wall-clock time and the elapsed-realtime stamp makes the fix complete;
        // LocationManager does not accept a test location without them.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** The last known location is handed on by a pool thread, so the main looper is run until it is there. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 s in all, running pending main looper
        // work on each pass before the final assertion.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
