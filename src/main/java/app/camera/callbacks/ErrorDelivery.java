package app.camera.callbacks;

public final class ErrorDelivery implements Runnable {
    public final CameraView owner;
    public final Exception error;

    public ErrorDelivery(CameraView owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    /**
     * Only the error is passed, with no bitmap and no resolution info.
     */
    @Override
    public final void run() {
        this.owner.analyseHandler.onCaptureResult(null, this.error, null);
    }
}
