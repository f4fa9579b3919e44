/*
 * Covers UserConfig loading against a local BackendServer, the parsing rules of BasicParser, and
 * what persisting a location or a guideline writes. Each load goes through UserConfig.loadFor with
 * Host as the activity and a Recorder as the listener. Recorder.last pumps the main looper until a
 * callback other than start has arrived. Parser cases use okhttp responses built by hand so the
 * body and content type can be set freely. Persisted values are read back from Prefs and the order
 * configs table.
 */
package com.tallario.mobile.plugins.main.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.camera.overlay.prefs.Prefs;
import app.dao.AppDataAccess;
import app.guideline.model.GuidelineDescriptor;
import com.tallario.app.activities.TaskExecutor;
import backend.BackendServer;
import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;
import com.tallario.mobile.plugins.main.remote.enums.SensorSensibility;
import com.tallario.mobile.plugins.main.remote.parsers.BasicParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

    /** The activity that hands the results back, as AuthActivity does. */
    public static class Host extends TaskExecutor {
    }

    /** Records each callback as a word, and the loaded config. */
    static class Recorder implements UserConfig.OnLoadEventListener {
        final List<String> events = new ArrayList<>();
        /**
         * Set only by onLoaded, so it stays null for every other outcome.
         */
        UserConfig config;

        @Override public void onProgressChanged(boolean started) { events.add(started ? "start" : "end"); }
        @Override public void onLoaded(String token, UserConfig c) { config = c; events.add("loaded " + token); }
        @Override public void onInvalidTokenError(String token) { events.add("invalid " + token); }
        @Override public void onError() { events.add("error"); }
        @Override public void onNetworkError() { events.add("network"); }

        /** Waits for the one final callback, running the main looper meanwhile. */
        String last() throws InterruptedException {
            // Loops while the list is empty or ends with start, up to 400 rounds of 25 ms, idling
            // the main looper so posted callbacks are delivered.
            for (int i = 0; i < 400 && (events.isEmpty() || events.get(events.size() - 1).equals("start")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            // If no callback ever arrived the list is empty and get throws, failing the test.
            return events.get(events.size() - 1);
        }
    }

    private BackendServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        server.useForApp();
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UserConfig load(String token) throws InterruptedException {
        Recorder recorder = new Recorder();
        UserConfig.loadFor(host, token, recorder);
        // Checks both the final event and the whole sequence, so a good load must report start and
        // end before onLoaded.
        assertEquals("loaded " + token, recorder.last());
        assertEquals("[start, end, loaded " + token + "]", recorder.events.toString());
        return recorder.config;
    }

    @Test
    public void loadsTheTokensJsonConfig() throws Exception {
        UserConfig config = load("demo-token");

        assertEquals("Demo Cars", config.getName());
        assertEquals(17, config.getVinMinLength());
        // The autocorrect map turns the letter O into the digit 0.
        assertEquals("0", config.getVinAutocorrect().get("O"));
        assertEquals(SensorSensibility.LOW, config.getSensorSensibility());
        // A delta of 0 works because 7.5 is exact in float.
        assertEquals(7.5f, config.getPitchTolerance(), 0f);
        // Sorted by name; the vehicle resource points back at the server.
        UserConfigLocation north = config.getLocations().get(0);
        assertEquals("North yard", north.getName());
        UserConfigLocationRemoteVehicles vehicles = north.getRemote().getVehicles();
        assertEquals(server.baseUrl() + "/locations/north/vehicles", vehicles.getResource());
        assertEquals("north-key", vehicles.getHeaders().get("X-Location-Key"));
        // The second location, by sorted order, has override disabled set to true.
        assertEquals(Boolean.TRUE, config.getLocations().get(1).isOverrideDisabled());
        assertEquals(3, config.getGuidelines().get(0).getCombinations().size());
    }

    @Test
    public void parsesYamlAnswersAndDetectsTheFormatWithoutContentType() throws Exception {
        UserConfig config = load("yaml-token");
        assertEquals("Yaml Motors", config.getName());
        assertEquals(11, config.getVinMinLength());
        assertEquals(SensorSensibility.OFF, config.getSensorSensibility());
        assertEquals("South yard", config.getLocations().get(0).getName());

        // A text/plain body is still read as YAML.
        assertEquals("Plain", BasicParser.parse(response("name: Plain\neditable: true\n", "text/plain"), UserConfig.class).getName());
        // With no content type at all, JSON is detected from the body itself.
        UserConfig bare = BasicParser.parse(response("{\"name\": \"Bare\", \"locations\": [{\"identifier\": \" \"},"
                + " {\"identifier\": \"b\", \"name\": \"B\"}, {\"identifier\": \"a\", \"name\": \"A\"}], \"guidelines\": [{\"identifier\": \"g\"},"
                + " {\"identifier\": \"s\", \"name\": \"S\", \"combinations\": [{\"orientation\": \"front\", \"cut\": \"complete\"}]}]}", null), UserConfig.class);
        assertEquals("Bare", bare.getName());
        // The blank location and the guideline without combinations are dropped, the rest sorted.
        assertEquals("A", bare.getLocations().get(0).getName());
        assertEquals(2, bare.getLocations().size());
        assertEquals("S", bare.getGuidelines().get(0).getName());
        // A truncated JSON body makes parse return null instead of throwing.
        assertNull(BasicParser.parse(response("{\"name\": ", "application/json"), UserConfig.class));
    }

    /**
     * Builds a 200 response around the body; a null content type leaves the body with no media
     * type, which is the case the parser has to detect.
     */
    private static Response response(String body, String contentType) {
        return new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(body, contentType == null ? null : MediaType.get(contentType))).build();
    }

    @Test
    public void unknownOrEmptyTokenIsInvalid() throws Exception {
        Recorder recorder = new Recorder();
        // An unknown token reports start and then ends on the invalid-token callback carrying that
        // token.
        UserConfig.loadFor(host, "nobody", recorder);
        assertEquals("invalid nobody", recorder.last());
        assertEquals("start", recorder.events.get(0));

        Recorder empty = new Recorder();
        UserConfig.loadFor(host, "", empty);
        // An empty token fails with only the invalid callback, showing no request was reported as
        // started.
        assertEquals("[invalid ]", waitFor(empty));
    }

    /**
     * Waits for the final callback and returns the whole list for a sequence compare.
     */
    private static String waitFor(Recorder recorder) throws InterruptedException {
        recorder.last();
        return recorder.events.toString();
    }

    @Test
    public void serverDownIsANetworkError() throws Exception {
        // Stopping the server first makes the connection fail, which is reported as a network
        // error with no progress callbacks.
        server.stop();
        Recorder recorder = new Recorder();
        UserConfig.loadFor(host, "demo-token", recorder);
        assertEquals("[network]", waitFor(recorder));
    }

    @Test
    public void persistWritesThePrefsAndTheOrderConfigs() throws Exception {
        UserConfig config = load("demo-token");

        UserConfigLocation.persist(config.getLocations().get(0));
        // persist stores the location's id, name, convertible, resource and headers, each header
        // written into a string set as "name : value".
        assertEquals("north", Prefs.getString("PREF_USER_CONFIG_LOCATION_ID"));
        assertEquals("North yard", Prefs.getString("PREF_USER_CONFIG_LOCATION_NAME"));
        assertEquals("AhgVehicleConvertible", Prefs.getString("PREF_USER_CONFIG_LOCATION_REMOTE_VEHICLES_CONVERTIBLE"));
        assertEquals(server.baseUrl() + "/locations/north/vehicles", Prefs.getString("PREF_USER_CONFIG_LOCATION_REMOTE_VEHICLES_RESOURCE"));
        assertEquals(Collections.singleton("X-Location-Key : north-key"),
                Prefs.preferences.getStringSet("PREF_USER_CONFIG_LOCATION_REMOTE_VEHICLES_HEADERS", null));
        // Not set for this location: stored as -1.
        assertEquals(-1, Prefs.getInt("PREF_USER_CONFIG_LOCATION_OVERRIDE_DISABLED", -5));
        // A location without remote vehicles keeps none of the one before.
        UserConfigLocation.persist(UserConfigLocation.create("west", "West yard", null, true));
        assertEquals("West yard", Prefs.getString("PREF_USER_CONFIG_LOCATION_NAME"));
        // Persisting a location without remote vehicles leaves no vehicles resource from the north
        // location.
        assertNull(Prefs.getString("PREF_USER_CONFIG_LOCATION_REMOTE_VEHICLES_RESOURCE"));
        assertEquals(-5, Prefs.getInt("PREF_USER_CONFIG_LOCATION_OVERRIDE_DISABLED", -5));
        // persist(null) clears the stored location id.
        UserConfigLocation.persist(null);
        assertNull(Prefs.getString("PREF_USER_CONFIG_LOCATION_ID"));

        // Persisting the guideline stores its id and replaces the order configs with its three
        // combinations, positions counted from 0.
        UserConfigGuideline.persist(config.getGuidelines().get(0));
        assertEquals("standard", Prefs.getString("PREF_USER_CONFIG_GUIDELINE_ID"));
        GuidelineDescriptor[] orderConfigs = AppDataAccess.getOrderConfigs();
        assertEquals(3, orderConfigs.length);
        // Index 1 holds SIDE_LEFT with its display name, and index 2 sits at position 2 with the
        // NORMAL cut.
        assertEquals(OrientationType.SIDE_LEFT, orderConfigs[1].orientationType);
        assertEquals("Driver side", orderConfigs[1].name);
        assertEquals(2, orderConfigs[2].position);
        assertEquals(CutType.NORMAL, orderConfigs[2].cutType);
    }
}
