// Stand-in for CameraX (androidx.camera:camera-core), not the library: a focus and metering
// request.
package androidx.camera.core;

public final class FocusMeteringAction {
    public static final int FLAG_AF = 1;
    public static final int FLAG_AE = 2;
    public static final int FLAG_AWB = 4;

    public final MeteringPoint point;
    public final int meteringMode;
    public final long autoCancelDurationMillis;

    FocusMeteringAction(Builder builder) {
        point = builder.point;
        meteringMode = builder.meteringMode;
        autoCancelDurationMillis = builder.autoCancelDurationMillis;
    }

    public static final class Builder {
        final MeteringPoint point;
        final int meteringMode;
        long autoCancelDurationMillis = 5000;

        public Builder(MeteringPoint point, int meteringMode) {
            this.point = point;
            this.meteringMode = meteringMode;
        }

        public Builder disableAutoCancel() {
            autoCancelDurationMillis = 0;
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(this);
        }
    }
}
