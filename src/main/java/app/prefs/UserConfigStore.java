/*
 * Reads and writes per-user configuration in the app preferences: VIN validation limits, pattern
 * and scanner warnings, pitch tolerance, remote vehicle headers, user name and last sync time.
 * Most setters check TokenState.hasToken() first and, when no token is present, remove the key and
 * return false so no value remains. Getters fall back to fixed defaults when there is no token,
 * such as 17 for the VIN maximum length or "[A-Z0-9]*" for the pattern.
 */
package app.prefs;

import app.camera.overlay.prefs.Prefs;

import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;
import java8.util.stream.Stream;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class UserConfigStore {
  /**
   * Saves "now" as last sync date
   *
   * @return returns {@code boolean true} if the data was stored successfully, {@code false} otherwise.
   */
  public static boolean saveLastSync() {
    long sync_time = System.currentTimeMillis();
    try {
      // The call writes through Prefs.preferences, and a NullPointerException when that field is
      // null is caught and returned as false. Because apply() is asynchronous, true means the
      // write was queued, not that it reached disk.
      Prefs.preferences.edit().putLong("PREF_USER_CONFIG_LAST_SYNC", sync_time).apply();
      return true;
    } catch (NullPointerException ignored) {
      return false;
    }
  }

  // MARK: VIN Validation

  public static int getVinMaxLength() {
    // Without a token the stored value is ignored and 17 is returned, and with a token 17 is also
    // the fallback when the key is absent.
    return TokenState.hasToken() ? Prefs.getInt("PREF_USER_CONFIG_VIN_VALIDATION_MAX_LENGTH", 17) : 17;
  }

  public static boolean setVinMaxLength(final int value) {
    // Zero and negative lengths are rejected, so for example value 0 removes the key and returns
    // false, just as a missing token does.
    if (! TokenState.hasToken() || value <= 0) {
      Prefs.remove("PREF_USER_CONFIG_VIN_VALIDATION_MAX_LENGTH");
      return false;
    }
    else {
      return Prefs.putInt("PREF_USER_CONFIG_VIN_VALIDATION_MAX_LENGTH", value);
    }
  }

  public static boolean setVinMinLength(final int value) {
    // Unlike the maximum, a minimum of 0 is accepted, and only negative values or a missing token
    // clear the key.
    if (! TokenState.hasToken() || value < 0) {
      Prefs.remove("PREF_USER_CONFIG_VIN_VALIDATION_MIN_LENGTH");
      return false;
    } else {
      return Prefs.putInt("PREF_USER_CONFIG_VIN_VALIDATION_MIN_LENGTH", value);
    }
  }

  public static boolean setVinScannerWarnings(final Collection<String> warnings) {
    if (TokenState.hasToken()) {
      // The collection is copied into a HashSet, so duplicate warnings collapse to a single entry.
      return Prefs.putStringSet("PREF_USER_CONFIG_VIN_SCANNER_WARNINGS", new HashSet<>(warnings));
    } else {
      Prefs.remove("PREF_USER_CONFIG_VIN_SCANNER_WARNINGS");
      return false;
    }
  }

  /**
   * Returns the pattern used to validate VINs
   *
   * @return java.util.regex.Pattern instance
   */
  public static Pattern getVinPattern() {
    // Each call compiles a new Pattern, and without a token the stored regex is never read.
    if (!TokenState.hasToken()) return Pattern.compile("[A-Z0-9]*");

    String pat = Prefs.getStringWithDefault("PREF_USER_CONFIG_VIN_VALIDATION_REGEX", "[A-Z0-9]*");
    // A stored value that is null or empty falls back to "[A-Z0-9]*", so the returned pattern is
    // never built from an empty string.
    if (pat == null) pat = "[A-Z0-9]*";
    if (pat.isEmpty()) pat = "[A-Z0-9]*";

    // A malformed stored regex makes Pattern.compile throw PatternSyntaxException to the caller.
    return Pattern.compile(pat);
  }



  /**
   * Reads the value without a token check, unlike the other two getters.
   */
  public static String getLocationId() { return Prefs.getString("PREF_USER_CONFIG_LOCATION_ID"); }

  // =================
  // Pitch Tolerance
  // =================
  
  public static boolean setPitchTolerance(final float value) {
    if (TokenState.hasToken()) {
      try {
        // Uses the same guard as saveLastSync, so a NullPointerException from a null preferences
        // field becomes false.
        Prefs.preferences.edit().putFloat("PREF_USER_CONFIG_PITCH_TOLERANCE_IN_DEGREES", value).apply();
        return true;
      } catch (NullPointerException ignored) {
        return false;
      }
    }
    else {
      Prefs.remove("PREF_USER_CONFIG_PITCH_TOLERANCE_IN_DEGREES");
      return false;
    }
  }


  // =================
  // Remote Vehicles
  // =================

  public static boolean setRemoteVehicleHeaders(final Map<String, String> map) {
    // Stores each header as "key : value"
    Stream stream = RefStreams.of(map.entrySet().toArray(new Map.Entry[0]));
    // Each entry becomes "key : value" through EntryFormatter, for example {Auth=abc} is stored as
    // the single string "Auth : abc". No token check is made here.
    Stream formatted = stream.map(EntryFormatter.INSTANCE);
    // Collecting to a set drops duplicate formatted strings, and the stored set keeps no order, so
    // the original header order is lost.
    return Prefs.putStringSet("PREF_USER_CONFIG_LOCATION_REMOTE_VEHICLES_HEADERS", (Set) formatted.collect(Collectors.toSet()));
  }

  public static boolean setUserName(final String name) {
    // A null name is handled like a missing token, so the key is removed and false is returned.
    if (name != null && TokenState.hasToken()) {
      return Prefs.putString("PREF_USER_CONFIG_NAME", name);
    }
    else {
      Prefs.remove("PREF_USER_CONFIG_NAME");
      return false;
    }
  }
}
