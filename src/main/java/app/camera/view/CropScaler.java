/*
 * Adapts a captured bitmap to a target size before passing it to the view's capture listener. In
 * CROP mode it first center-crops to the target aspect ratio, then scales to exactly targetWidth
 * by targetHeight; other modes scale straight away, so the aspect ratio may change. Runs under
 * captureLock, and nothing is delivered when no listener is set.
 */
package app.camera.view;

import android.graphics.Bitmap;

public final class CropScaler implements CameraView.CaptureListener {

    public CropScaler(final CameraView owner, final int targetWidth, final int targetHeight) {
        this.owner = owner;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public void onCaptured(final Bitmap result, final Exception error) {
        synchronized (owner.captureLock) {
            if (owner.captureListener != null)
                if (result == null) {
                    owner.captureListener.onCaptured(null, error);
                } else {
                    Bitmap cropped = result;
                    if (owner.scaleType == CameraView.ScaleType.CROP) {
                        final int width = result.getWidth();
                        final int height = result.getHeight();
                        final float ratio = width / (float) height;
                        final float targetRatio = targetWidth / (float) targetHeight;
                        // Example: a 1920x1080 result (ratio 1.78) for a 1000x1000 target keeps
                        // width round(1080*1)=1080 starting at x=round(840/2)=420, then scales
                        // 1080x1080 down to 1000x1000.
                        if (ratio > targetRatio) {
                            final int relevantWidth = Math.round(height * targetRatio);
                            cropped = Bitmap.createBitmap(result, Math.round((width - relevantWidth) / 2f), 0, relevantWidth, height);
                        } else if (ratio < targetRatio) {
                            final int relevantHeight = Math.round(width / targetRatio);
                            cropped = Bitmap.createBitmap(result, 0, Math.round((height - relevantHeight) / 2f), width, relevantHeight);
                        }
                    }
                    final Bitmap scaled = cropped != null
                            ? Bitmap.createScaledBitmap(cropped, targetWidth, targetHeight, true)
                            : null;
                    owner.captureListener.onCaptured(scaled, error);
                }
        }
    }

    public final CameraView owner;

    public final int targetWidth;

    public final int targetHeight;

}
