package app.camera.view;

public final class ErrorAnalyseListener implements e.f.a.b.k.c_2 {

    public ErrorAnalyseListener(final CameraPlatformView.FrameListener callback) {
        this.callback = callback;
    }

    /**
     * Failures still call onFrameProcessed, so the frame counts as finished.
     */
    @Override
    public void a(final Exception error) {
        callback.onFrameProcessed();
    }

    public final CameraPlatformView.FrameListener callback;

}
