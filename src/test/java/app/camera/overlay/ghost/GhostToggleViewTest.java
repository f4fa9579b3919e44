/*
 * Checks that the ghost toggle starts in Light and that clicks cycle it through Invisible to Dark.
 * It also checks that the choice is written to preferences and picked up by a new view.
 */
package app.camera.overlay.ghost;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.camera.overlay.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GhostToggleViewTest {
    @Test
    public void buttonCyclesTheGhostAndTheChoiceIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        GhostToggleView ghost = new GhostToggleView(app);
        // An anonymous handler with no overrides is enough here, so the handler interface needs no
        // methods implemented; it is set before any click.
        ghost.setGhostInversionStateHandler(new GhostToggleView.GhostInversionStateHandler() {});
        assertEquals(GhostToggleView.GhostMode.Light, ghost.mode);

        ghost.toggleButton.performClick();
        assertEquals(GhostToggleView.GhostMode.Invisible, ghost.mode);
        ghost.toggleButton.performClick();
        assertEquals(GhostToggleView.GhostMode.Dark, ghost.mode);
        // The default of -1 tells a missing key apart from a stored value; Dark is stored as 1.
        assertEquals(1, Prefs.getInt("PREF_USER_CAMERA_GHOST_VISIBILITY", -1));

        // A fresh view on the same application reads the stored value, showing that the mode is
        // not kept only in the first view.
        GhostToggleView next = new GhostToggleView(app);
        next.setGhostInversionStateHandler(new GhostToggleView.GhostInversionStateHandler() {});
        assertEquals(GhostToggleView.GhostMode.Dark, next.mode);
    }
}
