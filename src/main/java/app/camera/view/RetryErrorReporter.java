package app.camera.view;

/**
 * Delivers the error exactly like ErrorReporter: null bitmap, null resolution.
 */
public final class RetryErrorReporter implements Runnable {

    public RetryErrorReporter(final CameraView owner, final Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {

        owner.analyseListener.onAnalyse(null, error, null);
    }

    public final CameraView owner;

    public final Exception error;

}
