// Stand-in for CameraX (androidx.camera:camera-core), not the library: the outcome of a focus
// request. The stand-in camera has a fixed focus, so every request succeeds.
package androidx.camera.core;

public final class FocusMeteringResult {
    FocusMeteringResult() {
    }
}
