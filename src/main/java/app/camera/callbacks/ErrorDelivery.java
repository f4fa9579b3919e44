package app.camera.callbacks;

import classifier.view.ResultListener;

public final class ErrorDelivery implements Runnable {
    public final CameraView owner;
    public final Exception error;

    public ErrorDelivery(CameraView owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    /**
     * The analyse handler must be a ResultListener, otherwise the cast throws ClassCastException.
     */
    @Override
    public final void run() {
        ((ResultListener)this.owner.analyseHandler).onCaptureResult(null, this.error, null);
    }
}
