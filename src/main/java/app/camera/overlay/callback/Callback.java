/*
 * Single-method listener through which an owner reports a boolean active state.
 */
package app.camera.overlay.callback;

public interface Callback {
    void onStateChanged(boolean active);
}
