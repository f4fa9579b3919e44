/*
 * Exercises SettingsProxyActivity with a local BackendServer acting as the proxy: field
 * validation, a proxy that accepts the credentials, one that rejects them, and choosing no proxy.
 * The server starts once for the class, and setUp wipes prefs and tables before each test. A
 * validation check finishes later, so waitFor polls a condition while it advances the main looper.
 * Only a check that passes writes the settings a reopened activity reads back.
 */
package com.tallario.mobile.plugins.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.camera.overlay.prefs.Prefs;
import app.dao.AppDataAccess;
import app.persistence.DatabaseHolder;
import backend.BackendServer;
import de.adorsys.android.securestoragelibrary.SecurePreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsProxyActivityTest {

    @Before
    public void setUp() {
        // Prefs keeps the first test's app: start each test from empty prefs and tables.
        Prefs.preferences.edit().clear().commit();
        Prefs.appContext.getSharedPreferences("SecurePreferences", 0).edit().clear().commit();
        DatabaseHolder.database.clearAllTables();
    }

    /**
     * Shared by every test; start(0) takes a free port, which port() reports for the host and port
     * fields.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        server.useForApp();
        // The test URL's host resolves nowhere, so only a request through the proxy can pass.
        System.setProperty("tallario.api.photo", "http://photo-service.invalid");
    }

    @AfterClass
    public static void stopServer() {
        // Also clears the photo URL property so it does not carry over into other test classes in
        // the same JVM.
        server.stop();
        System.clearProperty("tallario.api.photo");
    }

    private static void idle() {
        // idleFor advances the looper clock by 100 ms, so tasks posted with a delay up to that
        // long also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static SettingsProxyActivity open() {
        SettingsProxyActivity activity = Robolectric.buildActivity(SettingsProxyActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void select(SettingsProxyActivity activity, int type) {
        // Position 2 is the proxy type that takes host, port, user and password; position 0 is
        // none, as the last test shows.
        activity.typeSpinner.setSelection(type);
        idle();
    }

    private static void fill(SettingsProxyActivity activity, String host, String port, String user, String password) {
        activity.hostLayout.getEditText().setText(host);
        activity.portLayout.getEditText().setText(port);
        activity.usernameLayout.getEditText().setText(user);
        activity.passwordLayout.getEditText().setText(password);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 tries 50 ms apart, about 10 seconds; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void badHostShowsItsErrorAndKeepsValidateOff() {
        SettingsProxyActivity activity = open();
        select(activity, 2);
        // "no host" contains a space, so the host field shows Invalid and validate stays disabled.
        fill(activity, "no host", "8080", "proxy-user", "proxy-pass");
        assertEquals("Invalid", activity.hostLayout.getError());
        assertFalse(activity.validateButton.isEnabled());
        // Two "::" groups make an invalid IPv6 address, while a zone suffix after % is accepted.
        activity.hostLayout.getEditText().setText("fe80::1::2");
        assertEquals("Invalid", activity.hostLayout.getError());
        activity.hostLayout.getEditText().setText("fe80::1%eth0");
        assertNull(activity.hostLayout.getError());
        activity.hostLayout.getEditText().setText("proxy.example.com");
        assertNull(activity.hostLayout.getError());
        assertTrue(activity.validateButton.isEnabled());
        // 65536 is one past the highest port, 65535, so validation turns the button off again.
        activity.portLayout.getEditText().setText("65536");
        assertEquals("Invalid", activity.portLayout.getError());
        assertFalse(activity.validateButton.isEnabled());
    }

    @Test
    public void workingProxyIsStoredAndReadBackOnReopening() throws Exception {
        String port = String.valueOf(server.port());
        SettingsProxyActivity activity = open();
        select(activity, 2);
        fill(activity, "127.0.0.1", port, "proxy-user", "proxy-pass");
        activity.validateButton.performClick();
        // The password only reaches secure prefs once validation passes, so its appearance marks a
        // finished, successful check.
        waitFor(() -> "proxy-pass".equals(Prefs.getSecureString("PREF_SETTINGS_PROXY_PWD", null)));
        assertEquals(View.VISIBLE, activity.successIcon.getVisibility());
        assertEquals(View.GONE, activity.errorIcon.getVisibility());

        // A second activity reads the stored type, host, port and credentials back into its
        // fields.
        SettingsProxyActivity reopened = open();
        assertEquals(2, reopened.typeSpinner.getSelectedItemPosition());
        assertEquals("127.0.0.1", reopened.hostLayout.getEditText().getText().toString());
        assertEquals(port, reopened.portLayout.getEditText().getText().toString());
        assertEquals("proxy-user", reopened.usernameLayout.getEditText().getText().toString());
        assertEquals("proxy-pass", reopened.passwordLayout.getEditText().getText().toString());
    }

    @Test
    public void wrongProxyPasswordFailsAndStoresNothing() throws Exception {
        SettingsProxyActivity activity = open();
        select(activity, 2);
        fill(activity, "127.0.0.1", String.valueOf(server.port()), "proxy-user", "wrong");
        activity.validateButton.performClick();
        waitFor(() -> activity.errorIcon.getVisibility() == View.VISIBLE);
        // After a failed check the button is enabled again for another try, and no password is
        // stored.
        assertTrue(activity.validateButton.isEnabled());
        assertNull(Prefs.getSecureString("PREF_SETTINGS_PROXY_PWD", null));
    }

    @Test
    public void choosingNoneStoresTheTypeWithoutFailing() throws Exception {
        // The type is stored straight into secure preferences as the string "3", so the activity
        // opens on spinner position 3.
        SecurePreferences.setValue(Prefs.appContext, "PREF_SETTINGS_PROXY_TYPE", "3");
        SettingsProxyActivity activity = open();
        assertEquals(3, activity.typeSpinner.getSelectedItemPosition());
        select(activity, 0);
        // Choosing none stores type 0 at once with no check, clears the host and keeps validate
        // off.
        assertEquals(0, AppDataAccess.getProxyType());
        assertFalse(activity.validateButton.isEnabled());
        assertEquals("", activity.hostLayout.getEditText().getText().toString());
    }
}
