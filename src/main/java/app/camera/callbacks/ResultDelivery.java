/*
 * Runnable that reports a failed capture to the owning view's capture target. It passes a null
 * bitmap along with the exception.
 */
package app.camera.callbacks;

import androidx.camera.core.ImageCaptureException;

public final class ResultDelivery implements Runnable {
    public final CameraView.ImageCapturedCallback owner;
    public final ImageCaptureException result;

    public ResultDelivery(CameraView.ImageCapturedCallback owner, ImageCaptureException result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        this.owner.cameraView.captureTarget.onCaptured(null, this.result);
    }
}
