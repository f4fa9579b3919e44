package app.camera.overlay;

import com.tallario.mobile.essentials.views.TallaRioCameraView;

import app.camera.overlay.callback.Callback;

public final class AuxStateListener implements Callback {
    public final TallaRioCameraView view;

    @Override
    public final void onStateChanged(boolean z) {
        TallaRioCameraView tallaRioCameraView = this.view;
        // Desire stays on while this flag, the level warning or the restriction warning is active,
        // checked under the state lock.
        synchronized (tallaRioCameraView.stateLock) {
            tallaRioCameraView.setHasDesire(z || tallaRioCameraView.levelView.isActive() || tallaRioCameraView.restrictionView.isActive());
        }
    }

    public AuxStateListener(TallaRioCameraView tallaRioCameraView) {
        this.view = tallaRioCameraView;
    }
}
