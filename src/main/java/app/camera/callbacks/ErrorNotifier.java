package app.camera.callbacks;

import classifier.view.ResultListener;

public final class ErrorNotifier implements Runnable {
    public final CameraView owner;
    public final Exception error;

    public ErrorNotifier(CameraView owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    /**
     * Like ErrorDelivery: only the error is passed, and the handler must be a ResultListener.
     */
    @Override
    public final void run() {
        ((ResultListener)this.owner.analyseHandler).onCaptureResult(null, this.error, null);
    }
}
