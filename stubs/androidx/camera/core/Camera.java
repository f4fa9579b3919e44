// Stand-in for CameraX (androidx.camera:camera-core), not the library: the bound camera.
package androidx.camera.core;

public interface Camera {
    CameraInfo getCameraInfo();

    CameraControl getCameraControl();
}
