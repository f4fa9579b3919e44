/*
 * Sends camera frames to a swappable recognizer, scaling each frame to the configured analysis
 * size before handing it off. Both detect and setModel synchronize on modelLock, so a model swap
 * never overlaps a frame submission. The recognizer works asynchronously, so the lock is held only
 * while the frame is submitted. Results come back later through onScanned, which subclasses
 * implement.
 */
package app.camera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;

import androidx.lifecycle.LifecycleOwner;

import vision.detector.result.TextBlock;
import vision.detector.recognizer.TextRecognizer;

import java.util.ArrayList;

public abstract class ScanDetector extends CameraPlatformView {

    public static final int DEFAULT_STATUS = 0;

    /**
     * Guards model; detect reads it and setModel writes it only while holding this lock.
     */
    public final Object modelLock = new Object();
    public TextRecognizer model;

    @Override
    @SuppressLint("LongLogTag")
    public void detect(Bitmap frame, Exception exception, CameraView.ResolutionInfo info, FrameListener callback) {
        synchronized (modelLock) {
            // Each early exit still calls onFrameProcessed, so the caller is told the frame is
            // finished even though nothing was analysed.
            if (model == null) {
                callback.onFrameProcessed();
                return;
            }

            if (frame == null || info == null) {
                callback.onFrameProcessed();
                return;
            }

            if (info.previewSize == null) {
                callback.onFrameProcessed();
                return;
            }

            final Size analyseSize = info.analyseSize;
            if (analyseSize == null) {
                callback.onFrameProcessed();
                return;
            }

            final int width = analyseSize.getWidth(), height = analyseSize.getHeight();

            Bitmap pictureBitmap;
            // For example, a 1280x720 frame with a 640x360 analysis size is scaled down without
            // filtering; a frame already 640x360 is passed on as is, with no copy.
            if (frame.getWidth() != width || frame.getHeight() != height) {
                pictureBitmap = Bitmap.createScaledBitmap(frame, width, height, false);
            } else {
                pictureBitmap = frame;
            }

            // The binder carries this detector and the frame callback, so the success listener can
            // call onScanned and then onFrameProcessed.
            model.recognize(pictureBitmap, new AnalyseListenerBinder(ScanDetector.this, callback), new ErrorAnalyseListener(callback));
        }
    }

    /**
     * Called on the main executor with one block per distinct trimmed text, each boxed in
     * fractions of the full frame.
     */
    public abstract void onScanned(ArrayList<TextBlock> list);


    public void setModel(TextRecognizer model) {
        synchronized (modelLock) {
            this.model = model;
        }
    }

    public ScanDetector(Context context, LifecycleOwner owner, String methodChannelName, Object args, CameraView.MajorAxis axis, CameraView.CameraRatio ratio, int analyseWidth, int analyseHeight, CameraView.ScaleType scaleType) {
        super(context, owner, methodChannelName, args, axis, ratio, analyseWidth, analyseHeight, scaleType);
    }
}
