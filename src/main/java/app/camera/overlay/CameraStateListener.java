package app.camera.overlay;

import com.tallario.app.R;
import com.tallario.mobile.essentials.views.TallaRioCameraView;

import app.camera.overlay.callback.Callback;

public final class CameraStateListener implements Callback {
    public final TallaRioCameraView view;

    @Override
    public final void onStateChanged(boolean z) {
        TallaRioCameraView tallaRioCameraView = this.view;
        // Load the warning text once and cache it on the view, so later calls reuse it.
        if (tallaRioCameraView.statusText == null) {
            tallaRioCameraView.statusText = tallaRioCameraView.getResources().getString(R.string.rotation_restriction_view_warning);
        }
        // The warning text shows only while z is true; passing null clears it.
        tallaRioCameraView.trackingView.setSkipNotificationWithText(z ? tallaRioCameraView.statusText : null);
        // Desire stays on while this flag, the shutter or the level warning is active, recomputed
        // under the shared lock.
        synchronized (tallaRioCameraView.stateLock) {
            tallaRioCameraView.setHasDesire(z || tallaRioCameraView.trackingView.isShutterActive() || tallaRioCameraView.levelView.isActive());
        }
    }

    public CameraStateListener(TallaRioCameraView tallaRioCameraView) {
        this.view = tallaRioCameraView;
    }
}
