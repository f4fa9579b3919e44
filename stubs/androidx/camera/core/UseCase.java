// Stand-in for CameraX (androidx.camera:camera-core), not the library: the base of the use cases
// that the stand-in camera (StandInCamera) serves. Only the members the app calls.
package androidx.camera.core;

public abstract class UseCase {
    /** The camera this use case is bound to, or null. */
    volatile StandInCamera camera;

    void onBound(StandInCamera camera) {
        this.camera = camera;
    }

    void onUnbound() {
        this.camera = null;
    }

    /**
     * What the use cases' builders share. The stand-in camera's frames are upright and whole, so
     * the rotation, name and aspect ratio asked for change nothing.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        public B setTargetRotation(int rotation) {
            return (B) this;
        }

        public B setTargetName(String targetName) {
            return (B) this;
        }

        public B setTargetAspectRatio(int aspectRatio) {
            return (B) this;
        }
    }
}
