/*
 * On a failed task, still reports the frame as processed so whoever waits on that frame is
 * released, as FrameAnalyser does for AnalyseCallback.
 */
package app.camera.view;

import com.google.android.gms.tasks.OnFailureListener;

public final class ErrorAnalyseListener implements OnFailureListener {

    public ErrorAnalyseListener(final CameraPlatformView.FrameListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(final Exception error) {
        callback.onFrameProcessed();
    }

    public final CameraPlatformView.FrameListener callback;

}
