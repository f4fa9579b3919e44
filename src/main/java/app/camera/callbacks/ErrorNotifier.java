package app.camera.callbacks;

public final class ErrorNotifier implements Runnable {
    public final CameraView owner;
    public final Exception error;

    public ErrorNotifier(CameraView owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    /**
     * Like ErrorDelivery: only the error is passed.
     */
    @Override
    public final void run() {
        this.owner.analyseHandler.onCaptureResult(null, this.error, null);
    }
}
