/*
 * Stores the user's sensor sensibility as an int preference only while a session token is present,
 * and keeps HIGH as the default.
 */
package app.prefs;

import com.tallario.mobile.plugins.main.remote.enums.SensorSensibility;

import app.camera.overlay.prefs.Prefs;

public class SensorConfigStore {
 public static final SensorSensibility DEFAULT_SENSIBILITY = SensorSensibility.HIGH;

 public static boolean setSensorSensibility(final SensorSensibility sensibility) {
  // Without a token the stored value is removed and false is returned, whatever the remove call
  // reports.
  return TokenState.hasToken()
          ? Prefs.putInt("PREF_USER_CONFIG_SENSOR_SENSIBILITY", sensibility.toInt())
          : Prefs.remove("PREF_USER_CONFIG_SENSOR_SENSIBILITY") && false;
 }
}
