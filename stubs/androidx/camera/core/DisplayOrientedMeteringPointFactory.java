// Stand-in for CameraX (androidx.camera:camera-core), not the library: turns a point on a view of
// the given size into a metering point. The stand-in camera's frame fills the view unrotated.
package androidx.camera.core;

import android.view.Display;

public final class DisplayOrientedMeteringPointFactory {
    private final float width, height;

    /**
     * Ignores display and cameraInfo; CameraX uses them for rotation.
     */
    public DisplayOrientedMeteringPointFactory(Display display, CameraInfo cameraInfo, float width, float height) {
        this.width = width;
        this.height = height;
    }

    public MeteringPoint createPoint(float x, float y, float size) {
        return new MeteringPoint(x / width, y / height, size);
    }
}
