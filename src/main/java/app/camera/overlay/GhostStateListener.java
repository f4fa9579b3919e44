/*
 * Recomputes the camera view's desire flag under its state lock, keeping it set while this state,
 * the tracking view's shutter or the restriction view is active.
 */
package app.camera.overlay;

import com.tallario.mobile.essentials.views.TallaRioCameraView;

import app.camera.overlay.callback.Callback;

public final class GhostStateListener implements Callback {
    public final TallaRioCameraView view;

    @Override
    public final void onStateChanged(boolean active) {
        synchronized (view.stateLock) {
            view.setHasDesire(active || view.trackingView.isShutterActive() || view.restrictionView.isActive());
        }
    }

    public GhostStateListener(TallaRioCameraView tallaRioCameraView) {
        this.view = tallaRioCameraView;
    }
}
