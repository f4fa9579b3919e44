package app.camera.view;

import d.d.b.j2;

/**
 * Delivers a failed capture: a null bitmap together with the error.
 */
public final class ErrorDeliverer implements Runnable {

    public ErrorDeliverer(final CaptureCallback owner, final j2 error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        owner.cameraView.captureResultHandler.onCaptured(null, error);
    }

    public final CaptureCallback owner;

    public final j2 error;

}
