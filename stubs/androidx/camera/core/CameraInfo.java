// Stand-in for CameraX (androidx.camera:camera-core), not the library: facts about the camera.
package androidx.camera.core;

public interface CameraInfo {
}
