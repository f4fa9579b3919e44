/*
 * Reacts to a state change by showing or clearing a warning text on the tracking view. It then
 * recomputes the camera view's desire flag under its state lock from this state, the shutter and
 * the level view.
 */
package app.camera.overlay;

import com.tallario.app.R;
import com.tallario.mobile.essentials.views.TallaRioCameraView;

import app.camera.overlay.callback.Callback;

public final class CameraStateListener implements Callback {
    public final TallaRioCameraView view;

    @Override
    public final void onStateChanged(boolean active) {
        // The warning string is loaded from resources once and then cached on the view.
        if (view.statusText == null) {
            view.statusText = view.getResources().getString(R.string.rotation_restriction_view_warning);
        }
        // The warning text shows only while active is true; passing null clears it.
        view.trackingView.setSkipNotificationWithText(active ? view.statusText : null);
        synchronized (view.stateLock) {
            view.setHasDesire(active || view.trackingView.isShutterActive() || view.levelView.isActive());
        }
    }

    public CameraStateListener(TallaRioCameraView tallaRioCameraView) {
        this.view = tallaRioCameraView;
    }
}
