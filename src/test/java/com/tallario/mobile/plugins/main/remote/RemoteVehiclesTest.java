/*
 * Loads a location's remote vehicle list from a local BackendServer through RemoteVehicles.loadFor
 * and compares the callbacks, recorded as words in order, with the expected sequence. Each test
 * gets a fresh server and a UserConfigTest.Host activity to load in. load() pumps the main looper
 * until the load ends or is rejected as invalid, so its string shows progress, outcome and each
 * vehicle in the order received.
 */
package com.tallario.mobile.plugins.main.remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.guideline.model.Vehicle;
import backend.BackendServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteVehiclesTest {

    /** Records each callback as a word, and the loaded vehicles as "vin/sort". */
    static class Recorder implements RemoteVehicles.OnLoadEventListener {
        final List<String> events = new ArrayList<>();

        /**
         * Progress true then false brackets every load that reaches the server, so "start" and
         * "end" come first in each result.
         */
        @Override public void onProgressChanged(boolean started) { events.add(started ? "start" : "end"); }
        @Override public void onInvalidRemote() { events.add("invalid"); }
        @Override public void onError() { events.add("error"); }
        @Override public void onUnauthorizedError() { events.add("unauthorized"); }
        @Override public void onNetworkError() { events.add("network"); }
        @Override public void onLoaded(List<Vehicle> vehicles) {
            for (Vehicle vehicle : vehicles) {
                events.add(vehicle.getVin() + "/" + vehicle.getSort());
            }
        }
    }

    private BackendServer server;
    private UserConfigTest.Host host;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        server.useForApp();
        host = Robolectric.buildActivity(UserConfigTest.Host.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Loads the location's vehicle list as the app does; gives the callbacks in order. */
    private String load(UserConfigLocation location) throws InterruptedException {
        Recorder recorder = new Recorder();
        RemoteVehicles.loadFor(host, location, recorder);
        // Stops on "end" or on "invalid", since an invalid remote is reported without progress
        // callbacks; 400 rounds of 25 ms allow about 10 seconds.
        for (int i = 0; i < 400 && !recorder.events.contains("end") && !recorder.events.contains("invalid"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle delivers the callbacks posted after "end", which is where the vehicles or
        // the error come in.
        shadowOf(Looper.getMainLooper()).idle();
        return recorder.events.toString();
    }

    private UserConfigLocation location(String convertible, String path, String key) {
        UserConfigLocationRemoteVehicles vehicles = UserConfigLocationRemoteVehicles.create(convertible,
                server.baseUrl() + path, key == null ? null : Collections.singletonMap("X-Location-Key", key));
        return UserConfigLocation.create("id", "Name", UserConfigLocationRemote.create(vehicles), null);
    }

    @Test
    public void eachConvertiblesVehicleListLoads() throws Exception {
        // Both convertibles yield vin/sort pairs in the order the server lists them, each after
        // start and end.
        assertEquals("[start, end, WVWZZZ1JZXW000001/101, WBA3A5C50CF256651/102]",
                load(location("AhgVehicleConvertible", "/locations/north/vehicles", "north-key")));
        assertEquals("[start, end, VF1RFB00X56789012/1, ZFA31200000123456/2, TMBJJ7NE8J0123456/3]",
                load(location("ArrayConvertible", "/locations/south/vehicles", null)));
    }

    @Test
    public void failuresReachTheirCallbacks() throws Exception {
        // A wrong key gives the unauthorized callback, and the east path gives the general error.
        assertEquals("[start, end, unauthorized]", load(location("AhgVehicleConvertible", "/locations/north/vehicles", "wrong")));
        assertEquals("[start, end, error]", load(location("ArrayConvertible", "/locations/east/vehicles", null)));
        // An unknown convertible name is reported as invalid with no progress callbacks at all.
        assertEquals("[invalid]", load(location("XmlConvertible", "/locations/south/vehicles", null)));
    }
}
