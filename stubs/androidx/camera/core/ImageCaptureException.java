// Stand-in for CameraX (androidx.camera:camera-core), not the library: a failed capture.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        // Drops the code CameraX keeps.
        super(message, cause);
    }
}
