// Stand-in for CameraX (androidx.camera:camera-core), not the library: the base of the use cases
// that the stand-in camera (StandInCamera) serves. Only the members the app calls.
package androidx.camera.core;

public abstract class UseCase {
    final String targetName;
    /** The camera this use case is bound to, or null. */
    volatile StandInCamera camera;

    UseCase(String targetName) {
        this.targetName = targetName;
    }

    void onBound(StandInCamera camera) {
        this.camera = camera;
    }

    void onUnbound() {
        this.camera = null;
    }
}
