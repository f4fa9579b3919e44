// Stand-in for CameraX (androidx.camera:camera-core), not the library: focus and metering control.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action);

    ListenableFuture<Void> cancelFocusAndMetering();
}
