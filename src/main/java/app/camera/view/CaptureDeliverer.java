/*
 * Delivers a successful capture bitmap, with a null error, to the camera view's capture result
 * handler when run on the executor it is posted to.
 */
package app.camera.view;

import android.graphics.Bitmap;

public final class CaptureDeliverer implements Runnable {

    public CaptureDeliverer(final CaptureCallback owner, final Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        owner.cameraView.captureResultHandler.onCaptured(bitmap, null);
    }

    public final CaptureCallback owner;

    public final Bitmap bitmap;

}
