/*
 * Reports an analysis error to the view's analyse listener, passing null for both the frame bitmap
 * and the resolution info.
 */
package app.camera.view;

public final class ErrorReporter implements Runnable {

    public ErrorReporter(final CameraView owner, final Exception error) {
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
