/*
 * The owner callback's camera view and its trigger listener are looked up on every run, not at
 * construction.
 */
package app.camera.view;

/**
 * Fires the camera view's trigger listener each time it runs.
 */
public final class TriggerStopNotifier implements Runnable {

    public TriggerStopNotifier(final CaptureCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.cameraView.triggerListener.onStopTrigger();
    }

    public final CaptureCallback owner;

}
