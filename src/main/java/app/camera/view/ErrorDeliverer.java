/*
 * Delivers a capture failure, with a null bitmap, to the camera view's capture result handler when
 * run on the executor it is posted to.
 */
package app.camera.view;

import androidx.camera.core.ImageCaptureException;

public final class ErrorDeliverer implements Runnable {

    public ErrorDeliverer(final CaptureCallback owner, final ImageCaptureException error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        owner.cameraView.captureResultHandler.onCaptured(null, error);
    }

    public final CaptureCallback owner;

    public final ImageCaptureException error;

}
