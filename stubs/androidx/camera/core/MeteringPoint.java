// Stand-in for CameraX (androidx.camera:camera-core), not the library: a focus point in
// normalised (0..1) sensor coordinates.
package androidx.camera.core;

public class MeteringPoint {
    final float x, y, size;

    MeteringPoint(float x, float y, float size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
