/*
 * Receives the result of a still capture started by CameraPlatformView and hands it to the main
 * thread through runnables. On success it converts the image to a bitmap; on failure it forwards
 * the exception. Either way, it clears the paused flag if this capture was the one that set it.
 */
package app.camera.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;

public class CaptureCallback extends ImageCapture.OnImageCapturedCallback {
    public final CameraView cameraView;
    public final boolean pauseAfterCaptured;

    @Override
    public void onCaptureSuccess(ImageProxy image) {
        // captureLock is held so that the listeners and the handler do not change while results
        // are dispatched.
        synchronized (cameraView.captureLock) {
            if (cameraView.triggerListener != null) {
                cameraView.runOnMainExecutor(new TriggerStopNotifier(this));
            }
            if (cameraView.captureResultHandler != null) {
                Bitmap bitmap = CameraView.convertImageToBitmap(image,
                        cameraView.resolutionInfo.captureSize,
                        true);
                cameraView.runOnMainExecutor(new CaptureDeliverer(this, bitmap));
            }
        }
        if (pauseAfterCaptured) {
            cameraView.paused.set(false);
        }
        // The ImageProxy is closed only after the bitmap has been converted, which releases its
        // buffer back to the camera.
        image.close();
    }

    @Override
    public void onError(@NonNull ImageCaptureException exception) {
        if (cameraView.captureResultHandler != null) {
            cameraView.runOnMainExecutor(new ErrorDeliverer(this, exception));
        }
        if (pauseAfterCaptured) {
            cameraView.paused.set(false);
        }
    }

    public CaptureCallback(CameraView cameraView, boolean pauseAfterCaptured) {
        this.cameraView = cameraView;
        this.pauseAfterCaptured = pauseAfterCaptured;
    }
}
