// Stand-in for CameraX (androidx.camera:camera-core), not the library: the capture use case. A
// capture returns the stand-in camera's current frame, whole, as a JPEG image.
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int FLASH_MODE_AUTO = 0;
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;
    public static final int ERROR_CAPTURE_FAILED = 2;
    public static final int ERROR_INVALID_CAMERA = 4;

    /**
     * Only checked and stored: takePicture never reads it, so the flash setting has no effect
     * here, while in CameraX it decides whether the flash fires.
     */
    private volatile int flashMode = FLASH_MODE_OFF;

    ImageCapture() {
    }

    public void setFlashMode(int flashMode) {
        if (flashMode < FLASH_MODE_AUTO || flashMode > FLASH_MODE_OFF)
            throw new IllegalArgumentException("Invalid flash mode: " + flashMode);
        this.flashMode = flashMode;
    }

    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        final StandInCamera camera = this.camera;
        executor.execute(() -> {
            if (camera == null) {
                callback.onError(new ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera [" + this + "]", null));
                return;
            }
            ImageProxy image;
            try {
                image = StandInCamera.toJpeg(camera.frame(), null);
            } catch (RuntimeException e) {
                callback.onError(new ImageCaptureException(ERROR_CAPTURE_FAILED, "Capture failed", e));
                return;
            }
            callback.onCaptureSuccess(image);
        });
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public static final class Builder extends UseCase.Builder<Builder> {
        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
