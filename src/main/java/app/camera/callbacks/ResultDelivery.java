package app.camera.callbacks;

import d.d.b.j2;

public final class ResultDelivery implements Runnable {
    public final CameraView.CameraViewHost owner;
    public final j2 result;

    public ResultDelivery(CameraView.CameraViewHost owner, j2 result) {
        this.owner = owner;
        this.result = result;
    }

    /**
     * Delivers only the stored result; the bitmap argument is always null.
     */
    @Override
    public final void run() {
        this.owner.cameraView.captureTarget.onCaptured(null, this.result);
    }
}
