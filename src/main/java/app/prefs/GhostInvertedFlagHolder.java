/*
 * A single static slot, shared across the process, for one cached preference flag.
 */
package app.prefs;

import java.util.concurrent.atomic.AtomicBoolean;

public class GhostInvertedFlagHolder {
 /**
  * Cached PREF_USER_CAMERA_GHOST_INVERTED flag; null until GhostToggleView first reads it.
  */
 public static AtomicBoolean ghostInverted;
}
