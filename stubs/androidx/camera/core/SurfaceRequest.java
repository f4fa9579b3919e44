// Stand-in for CameraX (androidx.camera:camera-core), not the library: a preview's request for a
// surface. The stand-in camera has no surface to fill; it hands the current frame instead.
package androidx.camera.core;

import android.graphics.Bitmap;

public final class SurfaceRequest {
    private final Bitmap frame;

    SurfaceRequest(Bitmap frame) {
        this.frame = frame;
    }

    /** Stand-in only: the camera's current frame, for the preview to show. */
    public Bitmap getFrame() {
        return frame;
    }
}
