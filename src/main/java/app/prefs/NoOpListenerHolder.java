/*
 * Holds a shared GhostInversionStateHandler that overrides no methods, for places where a listener
 * is required.
 */
package app.prefs;

import app.camera.overlay.ghost.GhostToggleView;

public class NoOpListenerHolder {
 public static GhostToggleView.GhostInversionStateHandler noOpListener = new GhostToggleView.GhostInversionStateHandler() {
 };
}
