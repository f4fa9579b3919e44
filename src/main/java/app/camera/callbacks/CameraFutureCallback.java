/*
 * Runnable that reads the owner's camera-provider future and passes a non-null provider to the
 * given ready listener.
 */
package app.camera.callbacks;

import androidx.camera.lifecycle.ProcessCameraProvider;

import java.util.concurrent.ExecutionException;

public final class CameraFutureCallback implements Runnable {
    @SuppressWarnings("FieldCanBeLocal")
    public final CameraView owner;
    public final CameraView.CameraReadyListener callback;

    public CameraFutureCallback(CameraView owner, CameraView.CameraReadyListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        CameraView cameraView = this.owner;
        CameraView.CameraReadyListener callback = this.callback;
        try {
            // get() blocks until the future completes. An ExecutionException or
            // InterruptedException is swallowed below, so the listener is not called.
            ProcessCameraProvider cameraProvider = cameraView.cameraProviderFuture.get();
            if (cameraProvider != null)
                callback.onCameraReady(cameraProvider);
        } catch (ExecutionException | InterruptedException ignored) { }
    }
}
