// Stand-in for CameraX (androidx.camera:camera-core), not the library: a focus and metering
// request.
package androidx.camera.core;

public final class FocusMeteringAction {
    public final MeteringPoint point;
    public final int meteringMode;
    /** Points added after the first, with their metering modes. */
    public final java.util.Map<MeteringPoint, Integer> morePoints;
    public final long autoCancelDurationMillis;

    FocusMeteringAction(Builder builder) {
        point = builder.point;
        meteringMode = builder.meteringMode;
        morePoints = builder.morePoints;
        autoCancelDurationMillis = builder.autoCancelDurationMillis;
    }

    public static final class Builder {
        final MeteringPoint point;
        final int meteringMode;
        long autoCancelDurationMillis = 5000;
        final java.util.Map<MeteringPoint, Integer> morePoints = new java.util.LinkedHashMap<>();

        public Builder(MeteringPoint point, int meteringMode) {
            this.point = point;
            this.meteringMode = meteringMode;
        }

        public Builder addPoint(MeteringPoint point, int meteringMode) {
            morePoints.merge(point, meteringMode, (a, b) -> a | b);
            return this;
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
