// Stand-in for CameraX (androidx.camera:camera-core), not the library: the preview use case. While
// bound, its surface provider gets the stand-in camera's frame on the main thread.
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;

public final class Preview extends UseCase {
    public final int targetAspectRatio;
    private volatile SurfaceProvider surfaceProvider;

    Preview(Builder builder) {
        super(builder.targetName);
        targetAspectRatio = builder.targetAspectRatio;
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

    public static final class Builder {
        int targetRotation;
        String targetName = "Preview";
        int targetAspectRatio = 0;

        /** Frames of the stand-in camera are upright; the rotation is kept only as asked. */
        public Builder setTargetRotation(int rotation) {
            this.targetRotation = rotation;
            return this;
        }

        public Builder setTargetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            this.targetAspectRatio = aspectRatio;
            return this;
        }

        public Preview build() {
            return new Preview(this);
        }
    }
}
