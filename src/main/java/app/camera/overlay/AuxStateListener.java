/*
 * Recomputes the camera view's desire flag under its state lock whenever this state changes,
 * keeping it set while this state, the level view or the restriction view is active.
 */
package app.camera.overlay;

import com.tallario.mobile.essentials.views.TallaRioCameraView;

import app.camera.overlay.callback.Callback;

public final class AuxStateListener implements Callback {
    public final TallaRioCameraView view;

    @Override
    public final void onStateChanged(boolean active) {
        synchronized (view.stateLock) {
            view.setHasDesire(active || view.levelView.isActive() || view.restrictionView.isActive());
        }
    }

    public AuxStateListener(TallaRioCameraView tallaRioCameraView) {
        this.view = tallaRioCameraView;
    }
}
