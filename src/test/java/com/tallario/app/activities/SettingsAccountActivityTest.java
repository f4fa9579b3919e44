/*
 * Covers the account screen, where a token typed in or received by link signs in against the local
 * backend. After sign-in the backend supplies the customer, a location picker when there are
 * several, the guideline's combinations as order configs, and the remote vehicles. One server
 * serves the whole class. setUp wipes the preferences, the secure preferences, the cached token
 * flag and all tables, because these statics outlive each test's activity. Tests move simulated
 * time past the screen's one-second typing pause, and poll with waitFor, which mixes real sleeps
 * for worker threads with simulated idling for the main looper.
 */
package com.tallario.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tallario.app.R;
import com.tallario.mobile.plugin.types.OrientationType;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.camera.overlay.prefs.Prefs;
import app.dao.AppDataAccess;
import app.guideline.model.GuidelineDescriptor;
import app.order.dao.VehicleDaoImpl;
import app.persistence.DatabaseHolder;
import app.prefs.TokenState;
import app.prefs.UserSessionPrefs;
import backend.BackendServer;
import orders.dialogs.BottomSheetListDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsAccountActivityTest {
    /**
     * Static, so a single backend on a free port serves every test in the class.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Points the app back at this server, so a test that redirected the probe port does not
        // affect the next one.
        server.useForApp();
        // Prefs keeps the first test's app: start each test from empty prefs and tables.
        Prefs.preferences.edit().clear().commit();
        Prefs.appContext.getSharedPreferences("SecurePreferences", 0).edit().clear().commit();
        // Reset together with the prefs, so a value left by an earlier test does not carry over.
        TokenState.tokenPresent = null;
        DatabaseHolder.database.clearAllTables();
    }

    private static void idle() {
        // Advances the main looper's simulated clock by 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of a 50 ms real sleep plus 100 ms of simulated time, about 10 s real
        // and 20 s simulated. The loop stops early once the condition holds, and the assert fails
        // the test if it never does.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static SettingsAccountActivity open(Intent intent) {
        // With a null intent Robolectric supplies a default one.
        SettingsAccountActivity activity = Robolectric.buildActivity(SettingsAccountActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Types the token and waits out the 1 s pause after typing. */
    private static void type(SettingsAccountActivity activity, String token) {
        activity.tokenInputLayout.getEditText().setText(token);
        // One simulated second is enough for the typing pause to elapse and the load to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean visible(SettingsAccountActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Picks the named entry of the open bottom-sheet picker. */
    private static void pick(String name) {
        BottomSheetListDialog dialog = (BottomSheetListDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.bottom_sheet_list_dialog_recycler_view);
        // The picker list is not laid out by itself. Measuring and laying it out at 480 by 1000
        // creates the view holders, so findViewHolderForAdapterPosition returns a row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1000);
        // Clicks every entry equal to name. A name not in the list clicks nothing, and the later
        // waitForSignedIn fails.
        for (int i = 0; i < dialog.items.size(); i++) {
            if (dialog.items.get(i).equals(name)) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        idle();
    }

    private static void waitForSignedIn(SettingsAccountActivity activity) throws InterruptedException {
        // All five conditions are required together, so a screen that is only partly updated is
        // not taken as signed in.
        waitFor(() -> activity.pendingLocation == null && activity.optionsProgressBar.getVisibility() == View.GONE
                && activity.locationContainer.getVisibility() == View.VISIBLE
                && activity.guidelineContainer.getVisibility() == View.VISIBLE
                && !text(activity.customerTextView).isEmpty());
    }

    @Test
    public void tokenWithOneLocationSignsInWithoutPicker() throws Exception {
        SettingsAccountActivity activity = open(null);
        assertEquals(View.VISIBLE, activity.signedOutView.getVisibility());
        type(activity, "yaml-token");
        // The token's vehicles must reach the remote vehicle table.
        waitFor(() -> ((VehicleDaoImpl) AppDataAccess.getRemoteVehicleDao()).findByVin("VF1RFB00X56789012") != null);
        waitForSignedIn(activity);
        // With a single location the picker never opens.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("yaml-token", UserSessionPrefs.getToken());
        assertEquals(View.VISIBLE, activity.signedInView.getVisibility());
        assertEquals("Yaml Motors", text(activity.customerTextView));
        assertEquals("South yard", text(activity.locationTextView));
        assertEquals(activity.getString(R.string.settings_account_default_guideline), text(activity.guidelineTextView));
    }

    @Test
    public void tokenWithTwoLocationsAsksThenEditingTheGuidelineKeepsTheLocation() throws Exception {
        SettingsAccountActivity activity = open(null);
        type(activity, "demo-token");
        // Two locations make the picker open.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetListDialog);
        pick("North yard");
        waitForSignedIn(activity);
        assertEquals("Demo Cars", text(activity.customerTextView));
        assertEquals("North yard", text(activity.locationTextView));
        assertEquals("Standard", text(activity.guidelineTextView));
        // The guideline's combinations are the order configs now.
        GuidelineDescriptor[] configs = AppDataAccess.getOrderConfigs();
        assertEquals(3, configs.length);
        // Index 1 is the guideline's second combination.
        assertEquals(OrientationType.SIDE_LEFT, configs[1].getOrientationType());
        assertNotNull(((VehicleDaoImpl) AppDataAccess.getRemoteVehicleDao()).findByVin("WVWZZZ1JZXW000001"));

        // Remembered so the test can show that editing opens no new dialog.
        Object picker = ShadowDialog.getLatestDialog();
        activity.editGuidelineButton.performClick();
        // Editing hides the guideline while it reloads, but keeps the location.
        assertEquals(View.GONE, activity.guidelineContainer.getVisibility());
        waitForSignedIn(activity);
        // The same dialog object means no new picker was shown.
        assertSame(picker, ShadowDialog.getLatestDialog());
        assertEquals("North yard", text(activity.locationTextView));
        assertEquals("Standard", text(activity.guidelineTextView));
    }

    @Test
    public void aSpaceTypedWithinTheSecondStillLoadsTheToken() throws Exception {
        SettingsAccountActivity activity = open(null);
        activity.tokenInputLayout.getEditText().setText("yaml-token");
        // Half a second in, more typing restarts the pause; the stored token must come out without
        // the trailing space.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        type(activity, "yaml-token ");
        waitForSignedIn(activity);
        assertEquals("yaml-token", UserSessionPrefs.getToken());
    }

    @Test
    public void invalidTokenAndServerDownShowTheirErrors() throws Exception {
        SettingsAccountActivity activity = open(null);
        type(activity, "no-such-token");
        waitFor(() -> visible(activity, R.id.settings_account_image_view_negative));
        assertEquals(View.VISIBLE, activity.signedOutView.getVisibility());
        // A rejected token is not stored.
        assertNull(UserSessionPrefs.getToken());

        // A port that was bound and then closed has nothing listening, so the probe fails and the
        // screen must show the network error instead of the rejection mark.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("tallario.probe.port", String.valueOf(closed.getLocalPort()));
        }
        type(activity, "demo-token");
        waitFor(() -> activity.tokenInputLayout.getError() != null);
        assertEquals(activity.getString(R.string.settings_account_error_network), String.valueOf(activity.tokenInputLayout.getError()));
        assertNull(UserSessionPrefs.getToken());
    }

    @Test
    public void deletingTheTokenSignsOutAndRestoresTheDefaultOrderConfigs() throws Exception {
        SettingsAccountActivity activity = open(null);
        type(activity, "demo-token");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetListDialog);
        pick("South yard");
        waitForSignedIn(activity);
        assertEquals(3, AppDataAccess.getOrderConfigs().length);

        // Signing out replaces the guideline's three configs with the five defaults.
        activity.deleteTokenButton.performClick();
        assertNull(UserSessionPrefs.getToken());
        assertEquals(View.VISIBLE, activity.signedOutView.getVisibility());
        assertEquals(View.GONE, activity.signedInView.getVisibility());
        assertEquals(5, AppDataAccess.getOrderConfigs().length);
    }

    @Test
    public void tokenLinkFillsTheFieldAfterAccepting() throws Exception {
        // The token is the link's last path segment, and the screen asks before filling the field.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tallario.example/token/yaml-token"));
        SettingsAccountActivity activity = open(link);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("yaml-token", text(activity.tokenInputLayout.getEditText()));
        // Filling the field from the link still waits out the one-second pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForSignedIn(activity);
        assertEquals("yaml-token", UserSessionPrefs.getToken());

        // A link for the token that the field already holds, after its load failed, loads it again.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("tallario.probe.port", String.valueOf(closed.getLocalPort()));
        }
        activity.deleteTokenButton.performClick();
        type(activity, "demo-token");
        waitFor(() -> activity.tokenInputLayout.getError() != null);
        // Restores the server before the link arrives. The field already holds this token, so only
        // the link can make it load again.
        server.useForApp();
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://tallario.example/token/demo-token")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The picker opening shows that the repeated load reached the backend.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetListDialog);
        assertEquals("demo-token", activity.tokenInputLayout.getEditText().getText().toString());
    }
}
