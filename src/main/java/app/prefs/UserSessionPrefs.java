package app.prefs;

import com.tallario.mobile.plugins.main.remote.enums.SensorSensibility;

import app.camera.overlay.prefs.Prefs;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stores the auth token of the current user session and clears the session prefs.
 */
public class UserSessionPrefs {
  /**
   * Sets the flag false first, so hasToken cannot reload a token still on disk.
   */
  public static boolean logout() {
    // Touch lazy field of TokenState
    if (TokenState.tokenPresent == null) TokenState.tokenPresent = new AtomicBoolean(false);
    else TokenState.tokenPresent.set(false);

    Prefs.remove("PREF_USER_CONFIG_EDITABLE");

    // Remove the token from the secure preferences first
    boolean secureRemoved = false;
    // Any exception from the secure store is swallowed, and the plain prefs removal below then
    // decides the result.
    try {
      Prefs.appContext.getApplicationContext()
        .getSharedPreferences("SecurePreferences", 0)
        .edit()
        .remove("PREF_USER_TOKEN")
        .apply();
      secureRemoved = true;
    } catch (Exception _e) {
      // Do nothing
    }

    // The plain key is removed too, since getToken falls back to it.
    return Prefs.remove("PREF_USER_TOKEN") || secureRemoved;
  }

  public static String getToken() {
    // The plain PREF_USER_TOKEN value is only the default for the localized lookup.
    return Prefs.getSecureString("PREF_USER_TOKEN", Prefs.getString("PREF_USER_TOKEN"));
  }

  /**
   * The flag turns true before the write and stays true whatever putSecureString returns.
   */
  public static boolean setToken(final String token) {
    // Check if we need to touch the lazy field
    if (TokenState.tokenPresent == null) TokenState.tokenPresent = new AtomicBoolean(true);
    else TokenState.tokenPresent.set(true);

    return Prefs.putSecureString("PREF_USER_TOKEN", token);
  }


  public static void clearLocationConfig() {
    Prefs.remove("PREF_USER_CONFIG_LOCATION_ID");
    Prefs.remove("PREF_USER_CONFIG_LOCATION_NAME");
    // Headers are removed only when both removals before them return true.
    if (Prefs.remove("PREF_USER_CONFIG_LOCATION_REMOTE_VEHICLES_CONVERTIBLE")
      && Prefs.remove("PREF_USER_CONFIG_LOCATION_REMOTE_VEHICLES_RESOURCE")) Prefs.remove("PREF_USER_CONFIG_LOCATION_REMOTE_VEHICLES_HEADERS");
    Prefs.remove("PREF_USER_CONFIG_LOCATION_OVERRIDE_DISABLED");
  }


  public static void clearUserConfig() {
    Prefs.remove("PREF_USER_CONFIG_LAST_SYNC");
    Prefs.remove("PREF_USER_CONFIG_NAME");
    Prefs.remove("PREF_USER_CONFIG_EDITABLE");

    // Also clear all gathered config
    Prefs.remove("PREF_USER_CONFIG_VIN_SCANNER_WARNINGS");
    Prefs.remove("PREF_USER_CONFIG_VIN_VALIDATION_MIN_LENGTH");
    Prefs.remove("PREF_USER_CONFIG_VIN_VALIDATION_MAX_LENGTH");
    Prefs.remove("PREF_USER_CONFIG_VIN_VALIDATION_REGEX");
    SensorSensibility defaultSensibility = SensorConfigStore.DEFAULT_SENSIBILITY;
    Prefs.remove("PREF_USER_CONFIG_SENSOR_SENSIBILITY");
    Prefs.remove("PREF_USER_CONFIG_PITCH_TOLERANCE_IN_DEGREES");

    // A user reset also drops every location key.
    clearLocationConfig();

    Prefs.remove("PREF_USER_CONFIG_GUIDELINE_ID");
    Prefs.remove("PREF_USER_CONFIG_GUIDELINE_NAME");
    synchronized ("PREF_USER_CONFIG_AUTO_EXPORT_ENABLED") {
      Prefs.remove("PREF_USER_CONFIG_AUTO_EXPORT_ENABLED");
    }
    Prefs.remove("PREF_USER_CONFIG_AUTO_EXPORT_EDITABLE");
    Prefs.remove("PREF_USER_CONFIG_OVERRIDE_DISABLED");
  }
}
