/*
 * Checks that a signed-in start of AuthActivity loads the user config, location and guideline
 * combinations from the local backend and then hands over to MainActivity. It also checks that a
 * second start soon after skips the load. The second half depends on the token and the last-sync
 * time persisting in preferences from the first start.
 */
package com.tallario.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.camera.overlay.prefs.Prefs;
import app.dao.AppDataAccess;
import app.prefs.UserConfigStore;
import app.prefs.UserSessionPrefs;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    private BackendServer server;

    @After
    public void tearDown() {
        // The test sets server to null after stopping it, so it is stopped only once. Logging out
        // keeps the token from reaching other tests in the same process.
        if (server != null) server.stop();
        UserSessionPrefs.logout();
    }

    @Test
    public void signedInLoadsConfigAndVehiclesOnceThenGoesStraightToMain() throws Exception {
        server = BackendServer.start(0);
        server.useForApp();
        // Having a token sends the activity down the signed-in path, and the backend accepts this
        // one.
        UserSessionPrefs.setToken("demo-token");

        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // awaitNext polls because the load runs off the main thread.
        assertEquals(MainActivity.class.getName(), PermissionsActivityTest.awaitNext(auth).getComponent().getClassName());
        assertEquals("Demo Cars", Prefs.getString("PREF_USER_CONFIG_NAME"));
        assertEquals("north", UserConfigStore.getLocationId());
        assertEquals(3, AppDataAccess.getGuidelineCombinations("standard").length);
        // This timestamp is what the second start checks to decide that loading can be skipped.
        assertTrue(Prefs.preferences.getLong("PREF_USER_CONFIG_LAST_LOCATION_SYNC", 0) > 0);

        // a second start within 30 minutes loads nothing: the server is gone and main still opens
        server.stop();
        server = null;
        auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // Only the looper is idled, with the server stopped: reaching MainActivity shows that no
        // network answer was awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
    }
}
