package app.prefs;

import java.util.concurrent.atomic.AtomicBoolean;

public class TokenFlagHolder {
 /**
  * Cached PREF_USER_CAMERA_GHOST_INVERTED flag; null until GhostToggleView first reads it.
  */
 public static AtomicBoolean ghostInverted;
}
