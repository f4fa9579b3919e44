/*
 * Runnable that, when run, hands its stored bitmap to the owning view's capture target with a null
 * error, reporting a successful capture.
 */
package app.camera.callbacks;

import android.graphics.Bitmap;

public final class BitmapDelivery implements Runnable {
    public final CameraView.ImageCapturedCallback owner;
    public final Bitmap bitmap;

    public BitmapDelivery(CameraView.ImageCapturedCallback owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.owner.cameraView.captureTarget.onCaptured(this.bitmap, null);
    }
}
