package androidx.camera.core;

/**
 * Stand-in for CameraX's configuration (androidx.camera.core.CameraXConfig): the stand-in camera
 * needs no settings, so the configuration holds none; the Application provides it through Provider.
 */
public final class CameraXConfig {

    public interface Provider {
        CameraXConfig getCameraXConfig();
    }
}
