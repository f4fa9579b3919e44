/*
 * Lets the stop of recording be handed around as a Runnable. The owner's camera view and its
 * trigger handler are looked up on every run, not when it is built.
 */
package app.camera.callbacks;

public final class RecordingStopper implements Runnable {
    public final CameraView.ImageCapturedCallback owner;

    public RecordingStopper(CameraView.ImageCapturedCallback owner) {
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
