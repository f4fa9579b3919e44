/*
 * Follows start-up from LaunchActivity through PermissionsActivity and AuthActivity to
 * MainActivity, and checks the snackbar the permission screen shows after a denial. answer() plays
 * the user's part on the system dialog: it grants or withholds the permissions and then feeds the
 * results to the activity. nextScreen() and awaitNext() are shared with AuthActivityTest. They
 * skip the intent recorded for the permission dialog, and awaitNext() also waits for background
 * work.
 */
package com.tallario.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.tallario.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import app.dao.AppDataAccess;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    /** Answers the system dialog: every requested permission with the given result. */
    private static String[] answer(PermissionsActivity activity, boolean grant) {
        // Throws if no request was made; the screen is expected to use request code 888 every
        // time.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(888, request.requestCode);
        String[] names = request.requestedPermissions;
        // Granting on the shadow application first makes later permission checks inside the
        // activity agree with the results passed in.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        Arrays.fill(results, grant ? 0 : -1);
        activity.onRequestPermissionsResult(888, names, results);
        // Runs what the activity posts in response, such as the snackbar or the next screen.
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    /** The next screen started, past the system's permission dialog. */
    static Intent nextScreen(Activity activity) {
        Intent next;
        // A permission request records an intent with no component. Skipping those leaves the
        // first real screen start, or null once the queue is empty.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Waits for the screen to hand over to the next one, as a user does. */
    static Intent awaitNext(Activity activity) {
        // Up to 1000 rounds with a 10 ms real sleep. It returns null instead of failing, so
        // callers fail when they dereference the result.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = nextScreen(activity);
            if (next != null) return next;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return null;
    }

    private static String snackbarText(Activity activity) {
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void launchGivesWayToPermissionsAndGrantingAllLeadsOnToTheMainScreen() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(null, nextScreen(launch.get()));
        // Nothing is started at first; after 800 ms of simulated time the launch screen moves on
        // to the permission screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        assertEquals(PermissionsActivity.class.getName(), nextScreen(launch.get()).getComponent().getClassName());
        assertTrue(launch.get().isFinishing());

        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        List<String> asked = Arrays.asList(answer(activity, true));
        assertTrue(asked.contains(Manifest.permission.CAMERA));
        assertTrue(asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Only runtime permissions are requested; INTERNET is granted at install.
        assertFalse(asked.contains(Manifest.permission.INTERNET));
        assertEquals(AuthActivity.class.getName(), nextScreen(activity).getComponent().getClassName());

        // signed out: the config load fails at once and the main screen opens on the defaults
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), awaitNext(auth).getComponent().getClassName());
        // Five order configs are the defaults written when the load fails.
        assertEquals(5, AppDataAccess.getOrderConfigs().length);
    }

    @Test
    public void denyingShowsTheSnackbarThatAsksAgainOrOpensTheSettings() {
        ActivityController<PermissionsActivity> controller = Robolectric.buildActivity(PermissionsActivity.class).setup();
        PermissionsActivity activity = controller.get();
        // With a rationale allowed for CAMERA, the snackbar after a denial offers to ask again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answer(activity, false);
        assertEquals(activity.getString(R.string.permissions_snackbar_msg_grant), snackbarText(activity));
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The snackbar action asks again under the same request code.
        assertEquals(888, shadowOf(activity).getLastRequestedPermission().requestCode);

        // the system will not ask again: the snackbar opens the app's settings
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        String[] names = answer(activity, false);
        assertEquals(activity.getString(R.string.permissions_snackbar_msg_go_to_settings), snackbarText(activity));
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent settings;
        // Skips the dialog intents left by the earlier requests. If the queue ran empty first,
        // settings would be null and the loop would throw NullPointerException.
        do {
            settings = shadowOf(activity).getNextStartedActivity();
        } while (settings.getAction() == null || settings.getAction().endsWith("REQUEST_PERMISSIONS"));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a package: URI naming the app itself.
        assertEquals("package:com.tallario.app", settings.getDataString());

        // allowed there: back on the screen the check passes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // Pausing and resuming makes the screen check its permissions again, and the check now
        // passes.
        controller.pause().resume();
        assertEquals(AuthActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
    }
}
