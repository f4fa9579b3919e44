// Stand-in for CameraX (androidx.camera:camera-core), not the library: the preview use case. While
// bound, its surface provider gets the stand-in camera's frame on the main thread.
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;

public final class Preview extends UseCase {
    private volatile SurfaceProvider surfaceProvider;

    Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        requestSurface();
    }

    @Override
    void onBound(StandInCamera camera) {
        super.onBound(camera);
        requestSurface();
    }

    private void requestSurface() {
        final SurfaceProvider provider = surfaceProvider;
        final StandInCamera camera = this.camera;
        if (provider != null && camera != null)
            new Handler(Looper.getMainLooper()).post(() -> provider.onSurfaceRequested(new SurfaceRequest(camera.frame())));
    }

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    public static final class Builder extends UseCase.Builder<Builder> {
        public Preview build() {
            return new Preview();
        }
    }
}
