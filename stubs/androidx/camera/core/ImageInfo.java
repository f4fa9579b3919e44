// Stand-in for CameraX (androidx.camera:camera-core), not the library: what is known of an image
// besides its pixels.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
