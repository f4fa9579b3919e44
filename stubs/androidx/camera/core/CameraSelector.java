// Stand-in for CameraX (androidx.camera:camera-core), not the library: picks the lens. The
// stand-in has one camera, which answers every selector.
package androidx.camera.core;

public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
