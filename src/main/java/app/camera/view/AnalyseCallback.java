/*
 * Passes each analysed frame to the owner's detector and blocks the calling thread until detection
 * reports back, so frames are handled one at a time. FrameAnalyser clears the shared analysing
 * flag and notifies analyseLock to release it.
 */
package app.camera.view;

import android.graphics.Bitmap;

public final class AnalyseCallback implements CameraView.AnalyseListener {

    public AnalyseCallback(final CameraPlatformView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnalyse(final Bitmap result, final Exception error, final CameraView.ResolutionInfo info) {
        synchronized (owner.analyseLock) {
            owner.analysing.set(true);
            owner.analyseLock.notifyAll();
            owner.detect(result, error, info, new FrameAnalyser(owner, result, info));

            // blocks until the frame has been processed
            try {
                synchronized (owner.analyseLock) {
                    // Skips waiting if detection already finished synchronously inside detect,
                    // since no later notify would come.
                    if (owner.analysing.get()) {
                        owner.analyseLock.wait();
                    }
                }
            } catch (final InterruptedException ignore) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public final CameraPlatformView owner;

}
