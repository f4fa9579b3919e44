// Stand-in for CameraX (androidx.camera:camera-core), not the library: a focus point in
// normalised (0..1) sensor coordinates.
package androidx.camera.core;

import android.util.Rational;

public class MeteringPoint {
    private final float x, y, size;
    private final Rational surfaceAspectRatio;

    MeteringPoint(float x, float y, float size, Rational surfaceAspectRatio) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.surfaceAspectRatio = surfaceAspectRatio;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getSize() {
        return size;
    }

    public Rational getSurfaceAspectRatio() {
        return surfaceAspectRatio;
    }
}
