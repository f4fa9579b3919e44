package app.camera.callbacks;

public final class ViewRefresher implements Runnable {
    public final CameraView.CameraViewHost owner;

    public ViewRefresher(CameraView.CameraViewHost owner) {
        this.owner = owner;
    }

    /**
     * Stops recording on the trigger handler.
     */
    @Override
    public final void run() {
        this.owner.cameraView.triggerHandler.stopRecording();
    }
}
