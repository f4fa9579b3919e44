/*
 * Bridges camera analysis callbacks to a ClassifierView. Each frame is handed to processFrame and
 * then counted toward the view's fps. resultLock is taken outside and fpsLock inside, so frame
 * handling is serialized and getFps never sees a half-updated count.
 */
package classifier.view;

import android.graphics.Bitmap;

import app.camera.callbacks.CameraView;

public final class ResultListener implements CameraView.AnalyseListener {

    public final ClassifierView classifierView;

    public ResultListener(ClassifierView classifierView) {
        this.classifierView = classifierView;
    }

    public final void onCaptureResult(Bitmap bitmap, Exception e, CameraView.ResolutionInfo info) {
        synchronized (classifierView.resultLock) {
            classifierView.processFrame(bitmap, e, info);
            synchronized (classifierView.fpsLock) {
                long currentSecond = System.currentTimeMillis() / 1000;
                // Example: frames at seconds 100, 100, 100 and 101 make fps 3 at second 101, and
                // counting restarts at 1.
                if (classifierView.lastSecond < currentSecond) {
                    classifierView.lastSecond = currentSecond;
                    classifierView.fps = classifierView.frameCount;
                    classifierView.frameCount = 0;
                }
                classifierView.frameCount++;
            }
        }
    }
}
