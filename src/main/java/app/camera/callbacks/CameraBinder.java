/*
 * Listener that runs once the camera provider is ready. Under cameraLock it stores the provider,
 * clears earlier bindings, picks the back camera, builds a preview use case with the view's aspect
 * ratio and binds the use cases. If a camera is then set and a display exists, it also creates the
 * metering point factory that touch focus uses.
 */
package app.camera.callbacks;

import android.view.Display;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.DisplayOrientedMeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

public final class CameraBinder implements CameraView.CameraReadyListener {
    public final CameraView owner;

    public CameraBinder(CameraView owner) {
        this.owner = owner;
    }

    @Override
    public final void onCameraReady(ProcessCameraProvider cameraProvider) {
        CameraView cameraView = this.owner;
        synchronized (cameraView.cameraLock) {
            cameraView.cameraProvider = cameraProvider;
            // Unbinding first keeps use cases from an earlier bind from staying attached when this
            // runs again.
            cameraProvider.unbindAll();
            cameraView.cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
            Preview.Builder previewBuilder = new Preview.Builder();
            previewBuilder.setTargetName("Preview");
            previewBuilder.setTargetAspectRatio(cameraView.cameraRatio.aspectRatio);
            cameraView.previewUseCase = previewBuilder.build();
            cameraView.bindAllUseCases();
            if (cameraView.camera != null) {
                Display display = cameraView.getDisplay();
                Camera camera = cameraView.camera;
                if (camera != null && display != null) {
                    // The factory uses the view's measured size at this moment to map touch
                    // coordinates onto camera points.
                    cameraView.meteringPointFactory = new DisplayOrientedMeteringPointFactory(display, camera.getCameraInfo(), cameraView.getMeasuredWidth(), cameraView.getMeasuredHeight());
                }
            }
        }
    }
}
