// Stand-in for CameraX (androidx.camera:camera-core), not the library: a focus and metering
// request. The stand-in camera has a fixed focus, so a request keeps none of its points or modes.
package androidx.camera.core;

public final class FocusMeteringAction {
    FocusMeteringAction() {
    }

    public static final class Builder {
        public Builder(MeteringPoint point, int meteringMode) {
        }

        public Builder addPoint(MeteringPoint point, int meteringMode) {
            return this;
        }

        public Builder disableAutoCancel() {
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction();
        }
    }
}
