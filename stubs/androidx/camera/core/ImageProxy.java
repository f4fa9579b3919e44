// Stand-in for CameraX (androidx.camera:camera-core), not the library: one image from the
// stand-in camera, always a JPEG image with one plane.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getFormat();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    /** The stand-in camera's frames are upright: no rotation. */
    default ImageInfo getImageInfo() {
        return () -> 0;
    }

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
