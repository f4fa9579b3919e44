/*
 * Holds a ScanDetector together with the frame listener to notify, as a text recognizer result
 * callback that keeps both for later use.
 */
package app.camera.view;

import vision.detector.recognizer.TextRecognizer;

public final class AnalyseListenerBinder implements TextRecognizer.ResultCallback {

    public AnalyseListenerBinder(final ScanDetector owner, final CameraPlatformView.FrameListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public final ScanDetector owner;

    public final CameraPlatformView.FrameListener callback;
}
