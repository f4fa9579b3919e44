/*
 * Capture callback that forwards each result to the owner's captureHandler while holding
 * captureLock, and does nothing if no handler is set. A null bitmap is passed on with its error
 * unchanged. Otherwise, in CROP mode the bitmap is first centre-cropped to the target aspect
 * ratio. The bitmap is then scaled to exactly targetWidth by targetHeight.
 */
package app.camera.callbacks;

import android.graphics.Bitmap;

public final class CropScaleCallback implements CameraView.CaptureCallback {
    public final CameraView owner;
    public final int targetWidth;
    public final int targetHeight;

    public CropScaleCallback(CameraView owner, int targetWidth, int targetHeight) {
        this.owner = owner;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public final void onCaptured(Bitmap bitmap, Exception error) {
        int targetWidth = this.targetWidth;
        int targetHeight = this.targetHeight;
        CameraView cameraView = this.owner;
        synchronized (cameraView.captureLock) {
            if (cameraView.captureHandler != null) {
                if (bitmap == null) {
                    cameraView.captureHandler.onCaptured(null, error);
                } else {

                    Bitmap scaledBitmap = bitmap;
                    // Centre-crop to the target aspect ratio before scaling.
                    if (cameraView.scaleType == CameraView.ScaleType.CROP) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        float bitmapRatio = (float)width / (float)height;
                        float viewRatio = (float)targetWidth / (float)targetHeight;
                        // A wider image is trimmed at the sides. For example, 4000x3000 (ratio
                        // 1.333) aimed at 1080x1080 (ratio 1.0) keeps a width of
                        // round(3000*1.0)=3000, starting at x=500.
                        if (bitmapRatio > viewRatio) {
                            int croppedWidth = Math.round((float)height * viewRatio);
                            int x = Math.round((width - croppedWidth) / 2f);
                            scaledBitmap = Bitmap.createBitmap(bitmap, x, 0, croppedWidth, height);
                        } else if (bitmapRatio < viewRatio) {
                            int croppedHeight = Math.round(width / viewRatio);
                            int y = Math.round((height - croppedHeight) / 2f);
                            scaledBitmap = Bitmap.createBitmap(bitmap, 0, y, width, croppedHeight);
                        }
                    }
                    // Scaling happens in every mode, so without CROP a mismatched image is
                    // stretched to the target size.
                    if (scaledBitmap != null)
                        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, targetWidth, targetHeight, true);
                    cameraView.captureHandler.onCaptured(scaledBitmap, error);
                }
            }
        }
    }
}
