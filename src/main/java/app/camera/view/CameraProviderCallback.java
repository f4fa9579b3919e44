/*
 * Runs once the provider future completes, fetches the provider and hands it to the binder;
 * PermissionChecker registers it on the main executor.
 */
package app.camera.view;

import androidx.camera.lifecycle.ProcessCameraProvider;

import java.util.concurrent.ExecutionException;

public final class CameraProviderCallback implements Runnable {

    public CameraProviderCallback(final CameraView owner, final CameraView.StateListener binder) {
        this.owner = owner;
        this.binder = binder;
    }

    @Override
    public void run() {
        try {
            // The future is already complete here, so get returns at once; a failed or interrupted
            // future is swallowed and nothing gets bound.
            final ProcessCameraProvider provider = owner.cameraProviderFuture.get();
            if (provider != null) {
                binder.onCameraProviderReady(provider);
            }
        } catch (final ExecutionException | InterruptedException ignore) { }
    }

    public final CameraView owner;

    public final CameraView.StateListener binder;

}
