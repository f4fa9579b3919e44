// Stand-in for CameraX (androidx.camera:camera-lifecycle), not the library: binds use cases to the
// stand-in camera (androidx.camera.core.StandInCamera) for a lifecycle, and unbinds them when that
// lifecycle is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.StandInCamera;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final StandInCamera camera = new StandInCamera();
    private final List<LifecycleOwner> observed = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    /**
     * Completes at once, where CameraX initializes the provider asynchronously.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    /** Must be called on the main thread, as the lifecycle is observed. */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... toBind) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)
            throw new IllegalArgumentException("Trying to bind to a destroyed lifecycle");
        synchronized (this) {
            for (UseCase useCase : toBind)
                camera.bind(owner, useCase);
            if (observed.contains(owner))
                return camera;
            observed.add(owner);
        }
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                unbind(camera.boundTo(source).toArray(new UseCase[0]));
                synchronized (this) {
                    observed.remove(source);
                }
            }
        });
        return camera;
    }

    public synchronized boolean isBound(UseCase useCase) {
        return camera.isBound(useCase);
    }

    public synchronized void unbind(UseCase... toUnbind) {
        for (UseCase useCase : toUnbind)
            camera.unbind(useCase);
    }

    public synchronized void unbindAll() {
        unbind(camera.boundTo(null).toArray(new UseCase[0]));
    }
}
