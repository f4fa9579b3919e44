package classifier.view;

import android.graphics.Bitmap;

import app.camera.callbacks.CameraView;

/**
 * Frames are handled one at a time under resultLock.
 */
public final class ResultListener implements CameraView.AnalyseListener {

    public final ClassifierView classifierView;

    public ResultListener(ClassifierView aThis) {
        this.classifierView = aThis;
    }

    public final void onCaptureResult(Bitmap bitmap, Exception e, CameraView.ResolutionInfo info) {
        final ClassifierView aThis = classifierView;
        synchronized (aThis.resultLock) {
            aThis.processFrame(bitmap, e, info);
            synchronized (aThis.fpsLock) {
                long currentSecond = System.currentTimeMillis() / 1000;
                // The first frame of a new second publishes the previous count as fps and counts
                // itself toward the new second. For example, 12 frames in second 100 give fps 12.
                if (aThis.lastSecond < currentSecond) {
                    aThis.lastSecond = currentSecond;
                    aThis.fps = aThis.frameCount;
                    aThis.frameCount = 0;
                }
                aThis.frameCount++;
            }
        }
    }
}
