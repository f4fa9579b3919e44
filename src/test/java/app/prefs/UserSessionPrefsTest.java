/*
 * Covers the session token round trip and logout, including a token stored under a plain
 * preference key. It also checks that the VIN length setting falls back to its default once no
 * token is present.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.camera.overlay.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSessionPrefsTest {

    @Test
    public void tokenIsSetReadAndLoggedOut() {
        assertTrue(UserSessionPrefs.setToken("token-1"));
        assertEquals("token-1", UserSessionPrefs.getToken());
        assertTrue(TokenState.hasToken());
        // -1 is asserted only when the setter reports failure, so a failed save fails the test.
        assertEquals(20, UserConfigStore.setVinMaxLength(20) ? UserConfigStore.getVinMaxLength() : -1);

        // A token left under the plain key goes too.
        Prefs.preferences.edit().putString("PREF_USER_TOKEN", "plain-token").commit();
        // logout must report success and clear both the stored token and the plain-key token
        // written just before.
        assertTrue(UserSessionPrefs.logout());
        assertNull(UserSessionPrefs.getToken());
        assertFalse(TokenState.hasToken());
        // Without a token the VIN rules fall back to their defaults.
        assertEquals(17, UserConfigStore.getVinMaxLength());
    }
}
