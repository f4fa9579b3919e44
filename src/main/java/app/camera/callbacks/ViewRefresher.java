package app.camera.callbacks;

import com.tallario.mobile.essentials.views.TallaRioCameraView;

public final class ViewRefresher implements Runnable {
    public final CameraView.CameraViewHost owner;

    public ViewRefresher(CameraView.CameraViewHost owner) {
        this.owner = owner;
    }

    /**
     * Stops recording; the trigger handler must be the imported view type, else the cast throws.
     */
    @Override
    public final void run() {
        ((TallaRioCameraView)this.owner.cameraView.triggerHandler).stopRecording();
    }
}
