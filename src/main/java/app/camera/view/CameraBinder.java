/*
 * Sets up the camera once the CameraX provider is available: stores the provider on the owning
 * view, clears earlier bindings, selects the back camera, builds a preview use case from the
 * view's rotation and aspect ratio, and asks the view to bind its use cases. All of this runs
 * under cameraLock, so it does not interleave with other camera access guarded by that lock.
 */
package app.camera.view;

import android.view.Display;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.DisplayOrientedMeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

import java.util.LinkedHashSet;

public final class CameraBinder implements CameraView.StateListener {

    public CameraBinder(final CameraView owner) {
        this.owner = owner;
    }

    @Override
    public void onCameraProviderReady(final ProcessCameraProvider provider) {

        synchronized (owner.cameraLock) {
            // Camera provider
            owner.cameraProvider = provider;

            // Unbinding everything first keeps use cases from an earlier setup from staying
            // attached.
            provider.unbindAll();

            // camera selector
            owner.cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

            // preview use case
            {

                // The Configuration of camera preview
                final Preview.Builder previewBuilder =
                        new Preview.Builder();

                previewBuilder.setTargetName("Preview");

                previewBuilder.setTargetRotation(owner.targetRotation);

                previewBuilder.setTargetAspectRatio(owner.cameraRatio.aspectRatio);

                owner.preview = previewBuilder.build();
            }

            owner.bindAllUseCases();

            final Display display = owner.getDisplay();

            // Needs both a bound camera and an attached display; otherwise meteringPointFactory keeps
            // its earlier value.
            if (owner.camera != null && display != null)
                owner.meteringPointFactory =
                        new DisplayOrientedMeteringPointFactory(owner.getDisplay(), owner.camera.getCameraInfo(), owner.getMeasuredWidth(), owner.getMeasuredHeight());
        }
    }

    public final CameraView owner;

}
