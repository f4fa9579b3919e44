/*
 * Camera view that runs a TensorFlow Lite detector through its superclass and places four overlay
 * views on top of the preview. It smooths detections over the last three frames into one voted
 * label and an averaged box for the tracking view. It also reads the game rotation vector sensor
 * and, while recording, keeps a short history of averaged orientation angles that is attached to
 * each capture as a UserComment EXIF entry. resumeTracking registers the sensor and fires the
 * initialized listener on its first call, pauseTracking unregisters it, and loadModel must run
 * before analysis starts. Separate locks guard the sensor history (historyLock), the angle lists
 * and recording flag (angleLock), and the desire flag (stateLock).
 */
package com.tallario.mobile.essentials.views;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tallario.mobile.essentials.views.tracking.RotationLevelView;
import com.tallario.mobile.essentials.views.tracking.RotationRestrictionView;
import com.tallario.mobile.essentials.views.tracking.TrackingView;

import app.camera.overlay.OverlayItem;
import app.camera.callbacks.CameraView;
import classifier.view.TfliteClassifier;
import drawing.overlay.RectOverlayView;
import app.orientation.OrientationInfo;
import app.camera.overlay.AuxStateListener;
import app.camera.overlay.CameraStateListener;
import app.camera.overlay.GhostStateListener;
import app.camera.overlay.RectAreaComparator;
import app.camera.overlay.RectPresentPredicate;
import app.camera.overlay.callback.Callback;
import app.camera.overlay.ghost.GhostToggleView;

import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;
import java8.util.stream.Stream;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;

import org.tensorflow.lite.Interpreter;

public final class TallaRioCameraView extends TfliteClassifier implements SensorEventListener, CameraView.CaptureCallback, CameraView.TriggerListener {

    public final TrackingView trackingView;
    public final GhostToggleView ghostView;
    public final RotationLevelView levelView;
    public final RotationRestrictionView restrictionView;

    /**
     * stateLock guards the desire flag and shutter notifications, while desireLock serializes
     * setDesire so the child views and the flag change together; setDesire takes desireLock and
     * then stateLock.
     */
    public final Object stateLock = new Object(), desireLock = new Object();
    public boolean desire = false, initialized = false;

    public Runnable initializedListener;
    public Callback shutterStateListener;
    public CaptureEventHandler captureHandler;
    public CameraView.TriggerListener triggerHandler;

    /**
     * Sliding window of the best detection from each non-empty frame; notifyRecognitions trims it
     * back to three after each add, so it briefly holds four.
     */
    public final Queue<OverlayItem> recentDetections = new ArrayDeque<>(3);
    /**
     * Per-label counts over the window; a label that leaves the window is kept with a count of
     * zero, not removed.
     */
    public final Map<String, Integer> labelCounts = new HashMap<>(OrientationInfo.Orientation.values().length);
    /**
     * Running sums of left, top, right and bottom over every box in the window, so the average box
     * costs no loop.
     */
    public final float[] boxSums = new float[4];
    public String statusText;

    public TallaRioCameraView(
            Context context,
            AttributeSet attrs
    ) {
        // The 300 by 300 size and SCALE type passed here match the values loadModel later passes
        // to startAnalysis.
        super(
                context,
                attrs,
                0,
                CameraView.MajorAxis.Y,
                CameraView.CameraRatio.RATIO_4_3,
                "labels.txt",
                "model.tflite",
                300,
                300,
                CameraView.ScaleType.SCALE,
                3,
                false,
                10,
                0.8f,
                4);

        // The child views are built with null attributes before initView adds them to this layout.
        this.trackingView = new TrackingView(context, null, 0, 0);
        this.ghostView = new GhostToggleView(context);
        this.levelView = new RotationLevelView(context, null, 0, 0);
        this.restrictionView = new RotationRestrictionView(context, null, 0, 0);
        this.initView();
    }

    private void initView() {
        // RelativeLayout draws children in the order they are added, so each later overlay draws
        // above the earlier ones.
        this.addView(this.trackingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.addView(this.ghostView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.addView(this.levelView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.addView(this.restrictionView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Changes the level view's params in place so it sits on the right edge; this happens
        // before the first layout pass.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.levelView.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Each listener receives this view, so changes in a child's shutter state can reach back
        // to this view.
        this.trackingView.setOnShutterStateChangeListener(new AuxStateListener(this));
        this.levelView.setOnShutterStateChangeListener(new GhostStateListener(this));
        this.restrictionView.setOnShutterStateChangeListener(new CameraStateListener(this));

        // Calls the superclass directly, so the override below is bypassed and triggerHandler
        // stays null until a client sets one.
        super.setTriggerEventHandler(this);

        // Without camera permission the tracking, level and restriction views are disabled; the
        // ghost view stays enabled.
        if (!this.hasCameraPermission()) {
            this.trackingView.setEnabled(false);
            this.levelView.setEnabled(false);
            this.restrictionView.setEnabled(false);
        }
    }

    @Override
    public void setFlashMode(int flashMode) {
        super.setFlashMode(flashMode);
    }

    public void setGhostInversionStateHandler(GhostToggleView.GhostInversionStateHandler stateHandler) {
        this.ghostView.setGhostInversionStateHandler(stateHandler);
    }

    /**
     * Stores the client handler and registers this view as the superclass callback, so onCaptured
     * can add the EXIF map.
     */
    public void setCaptureEventHandler(CaptureEventHandler captureHandler) {
        this.captureHandler = captureHandler;
        super.setCaptureEventHandler(this);
    }

    @Override
    public void onCaptured(Bitmap capturedImage, Exception capturedException) {
        // The EXIF map is built only when there is an image, so a failed capture passes a null
        // map.
        if(this.captureHandler != null) {
            this.captureHandler.onCaptured(
                    capturedImage,
                    capturedException,
                    capturedImage == null ? null : this.getManipulateExifData()
            );
        }
    }

    @Override
    public void notifyRecognitions(ArrayList<OverlayItem> fittingResults) {
        // An empty frame only clears the overlay rect; the smoothing window keeps its old
        // detections.
        if(fittingResults.isEmpty()) {
            Rect emptyOverlayRect = new Rect(0, 0, 0, 0);

            RectOverlayView rectOverlay = this.cameraView.rectOverlay;

            if (rectOverlay != null)
                rectOverlay.setDrawingRect(emptyOverlayRect);

        } else {
            // Keeps detections accepted by RectPresentPredicate and takes the maximum under
            // RectAreaComparator.
            Stream<OverlayItem> detections = RefStreams.of(fittingResults.toArray(new OverlayItem[0]));
            Stream<OverlayItem> presentDetections = detections.filter(RectPresentPredicate.INSTANCE);
            Optional<OverlayItem> bestDetection = presentDetections.max(RectAreaComparator.INSTANCE);
            OverlayItem result = bestDetection.orElse(null);

            // When nothing passes the filter, nothing is added, but the vote below still runs on
            // the existing window.
            if (result != null) {
                this.recentDetections.add(result);

                float[] boxSums = this.boxSums;
                RectF bounds = result.bounds;
                boxSums[0] += bounds.left;
                boxSums[1] += bounds.top;
                boxSums[2] += bounds.right;
                boxSums[3] += bounds.bottom;

                String currentTitle = result.label;
                Integer titleCount = this.labelCounts.get(currentTitle);
                titleCount = titleCount != null ? titleCount + 1 : 1;
                this.labelCounts.put(currentTitle, titleCount);
            }

            // At most one item is added per call, so removing one item keeps the window at three;
            // the old label's count is clamped so it never goes below zero.
            if (recentDetections.size() > 3) {
                OverlayItem leastRelevantDetection = recentDetections.remove();

                String oldTitle = leastRelevantDetection.label;
                Integer oldTitleCount = this.labelCounts.get(oldTitle);
                oldTitleCount = oldTitleCount != null ? oldTitleCount : 0;
                this.labelCounts.put(oldTitle, Math.max(0, oldTitleCount - 1));

                float[] boxSums = this.boxSums;
                RectF bounds = leastRelevantDetection.bounds;
                boxSums[0] -= bounds.left;
                boxSums[1] -= bounds.top;
                boxSums[2] -= bounds.right;
                boxSums[3] -= bounds.bottom;
            }

            // Majority vote: window labels A, A, B give A=2 and B=1, so A wins. A strict
            // greater-than means a tie goes to whichever label HashMap iteration reaches first.
            int max = 0;
            String bestTitle = null;
            for(Map.Entry<String, Integer> countEntry : this.labelCounts.entrySet()) {
                if(countEntry.getValue() > max) {
                    max = countEntry.getValue();
                    bestTitle = countEntry.getKey();
                }
            }

            // A label must appear at least twice in the window; three different labels give max 1
            // and no title.
            if(max <= 1) {
                bestTitle = null;
            }

            // Averages every box in the window, not only those with the winning label. For
            // example, lefts of 10, 20 and 30 give 60 / 3 = 20.
            float countForAverage = this.recentDetections.size();

            RectF average = null;
            if(bestTitle != null) {
                average = new RectF(this.boxSums[0] / countForAverage, this.boxSums[1] / countForAverage,
                        this.boxSums[2] / countForAverage, this.boxSums[3] / countForAverage);
            }

            // An item is always sent; when no label wins, both its title and its bounds are null.
            this.trackingView.setDetected(new OverlayItem(0, bestTitle, 1.0f, average));
        }
    }

    public void startRecording() {
        // Clearing and setting the flag under angleLock keeps onSensorChanged from appending
        // between the two steps; the trigger handler is called outside the lock.
        synchronized (this.angleLock) {
            this.azimuthHistory.clear();
            this.pitchHistory.clear();
            this.rollHistory.clear();
            this.recording = true;
        }

        if (this.triggerHandler != null) {
            this.triggerHandler.startRecording();
        }
    }

    public void stopRecording() {
        synchronized (this.angleLock) {
            this.recording = false;
        }

        if (this.triggerHandler != null) {
            this.triggerHandler.stopRecording();
        }
    }

    /**
     * Returns an empty map if any angle list is empty; otherwise it returns one UserComment entry
     * that lists each angle history in degrees.
     */
    public Map<String, String> getManipulateExifData() {
        Map<String, String> result = new HashMap<>();

        synchronized (this.angleLock) {
            if(
                    this.azimuthHistory.size() == 0
                    || this.pitchHistory.size() == 0
                    || this.rollHistory.size() == 0
            ) {
                return result;
            }

            // An English locale and '.' separator keep the text the same on every device locale;
            // "#.###" turns 12.34567 into "12.346" and 5.0 into "5".
            final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            symbols.setDecimalSeparator('.');
            final DecimalFormat decimalFormat = new DecimalFormat("#.###", symbols);

            String az = RefStreams
                    .of(this.azimuthHistory.toArray(new Double[0]))
                    .map(decimalFormat::format)
                    .collect(Collectors.joining(" "));

            String pc = RefStreams
                    .of(this.pitchHistory.toArray(new Double[0]))
                    .map(decimalFormat::format)
                    .collect(Collectors.joining(" "));

            String rl = RefStreams
                    .of(this.rollHistory.toArray(new Double[0]))
                    .map(decimalFormat::format)
                    .collect(Collectors.joining(" "));

            // Produces text such as "azimuth(12.346 12.4) pitch(-3.1 -3) roll(0.5 0.6)", with one
            // value per recorded sample.
            result.put("UserComment", String.format("azimuth(%1$s) pitch(%2$s) roll(%3$s)", az, pc, rl));

            return result;
        }
    }

    public void loadModel() {
        // A missing or empty label or model asset name, or any read or mapping failure, ends in a
        // ModelException.
        if(this.labelFile == null || this.labelFile.isEmpty()) {
            throw new ModelException();
        }

        labels = new Vector<>();
        String line;
        try {
            final InputStream labelsInput =
                    getContext().getAssets()
                            .open(this.labelFile);
            final InputStreamReader labelsInputStreamReader
                    = new InputStreamReader(labelsInput);

            final BufferedReader br = new BufferedReader(
                    labelsInputStreamReader);

            // Each line of the label asset becomes one label, in file order.
            while ((line = br.readLine()) != null) {
                labels.add(line);
            }
            br.close();
        } catch (IOException e) {
            throw new ModelException(e);
        }

        if(this.modelFile == null || this.modelFile.isEmpty()) {
            throw new ModelException();
        }

        MappedByteBuffer byteBuffer;
        try {
            AssetFileDescriptor fileDescriptor
                    = getContext().getAssets().openFd(modelFile);

            FileInputStream inputStream
                    = new FileInputStream(fileDescriptor.getFileDescriptor());
            FileChannel fileChannel = inputStream.getChannel();
            long startOffset = fileDescriptor.getStartOffset(),
                    declaredLength = fileDescriptor.getDeclaredLength();
            // Maps only the model's slice of the asset file, from its start offset for its
            // declared length.
            byteBuffer
                    = fileChannel.map(
                            FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
            // The mapping stays valid once the stream, its channel and the descriptor are closed.
            inputStream.close();
            fileDescriptor.close();
        } catch (Exception ex) {
            throw new ModelException(ex);
        }

        Interpreter.Options options
                = new Interpreter.Options();
        options.setNumThreads(numThreads);
        interpreter = new Interpreter(byteBuffer, options);

        // Quantized models take one byte per channel value and float models take four.
        int numBytesPerChannel;
        if (quantized) {
            numBytesPerChannel = 1;
        } else {
            numBytesPerChannel = 4;
        }

        int imageWidth = this.getCameraView().getAnalyseWidth();
        int imageHeight = this.getCameraView().getAnalyseHeight();

        int dim = imageHeight * imageWidth;

        // The input buffer size is bytes per channel times pixels times channels; for example, a
        // float model at 300 by 300 with three channels needs 4 × 90000 × 3 = 1,080,000 bytes.
        imgData = ByteBuffer.allocateDirect(
                numBytesPerChannel * dim * numChannels
        );
        imgData.order(ByteOrder.nativeOrder());

        intValues = new int[dim];

        // Output arrays hold a single batch of maxResults entries, with four box coordinates for
        // each location.
        outputLocations = new float[1][maxResults][4];
        outputClasses = new float[1][maxResults];
        outputScores = new float[1][maxResults];
        numDetections = new float[1];

        // Analysis starts only after the interpreter and buffers are allocated, and it starts
        // under resultLock.
        synchronized (resultLock) {
            cameraView.startAnalysis(
                    analyseListener,
                    300,
                    300,
                    CameraView.ScaleType.SCALE
            );
        }
    }

    @Override
    public void setTriggerEventHandler(CameraView.TriggerListener triggerEventHandler) {
        // A null handler is ignored, so once a handler is set it cannot be cleared this way.
        if(triggerEventHandler == null) {
            return;
        }

        this.triggerHandler = triggerEventHandler;
    }

    /**
     * True only when the last pauseTracking call did the pausing itself; resumeTracking reverses
     * the pause only in that case.
     */
    public boolean pausedForCapture = false;

    public void pauseTracking() {
        // The assignment inside the condition records whether the camera was running. If it was
        // already paused, the overlays are left alone and resumeTracking will not resume them, but
        // the sensor listener is unregistered in either case.
        if(this.pausedForCapture = !this.cameraView.paused.get()) {
            this.trackingView.pauseDetection();
            this.ghostView.setForceInvisibility(true);
            this.levelView.pause();
            this.restrictionView.pause();
            super.setPaused(true);
        }

        SensorManager sensorManager
                = (SensorManager) this.getContext().getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void resumeTracking() {
        if(this.pausedForCapture) {
            this.trackingView.resumeDetection();
            this.ghostView.setForceInvisibility(false);
            this.levelView.resume();
            this.restrictionView.resume();
            super.setPaused(false);

            // Recomputes desire from the children after they resume; the unconditional notify
            // below can follow a notify from setHasDesire, so the listener may be called twice.
            synchronized (this.stateLock) {
                this.setHasDesire(
                        this.trackingView.isShutterActive()
                        || this.levelView.isActive()
                        || this.restrictionView.isActive()
                );
            }

            this.notifyShutterListener();
        }

        // sensorAvailable becomes true only with camera permission, a game rotation vector sensor,
        // and a successful registration.
        if(this.hasCameraPermission()) {
            SensorManager sensorManager
                    = (SensorManager) this.getContext().getSystemService(Context.SENSOR_SERVICE);
            if(sensorManager != null) {
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
                this.sensorAvailable
                        = sensor != null
                        && sensorManager
                        .registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            } else {
                this.sensorAvailable = false;
            }
        } else {
            this.sensorAvailable = false;
        }

        // should be called only once
        if(!this.initialized) {
            // On the first call only, the level and restriction views learn whether the sensor
            // exists. The restriction view also needs a positive pitchTolerance, so set it before
            // the first resume.
            this.initialized = true;

            this.levelView.setAvailable(this.sensorAvailable);
            this.restrictionView.setAvailable(this.sensorAvailable && this.pitchTolerance > 0);
            if (this.initializedListener != null) {
                this.initializedListener.run();
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() != Sensor.TYPE_GAME_ROTATION_VECTOR) {
            return;
        }

        // Converts the rotation vector to a 3×3 matrix and then to azimuth, pitch and roll in
        // radians.
        float[] rotM = new float[9];
        SensorManager.getRotationMatrixFromVector(rotM, event.values);

        float[] orientation = new float[3];
        SensorManager.getOrientation(rotM, orientation);

        synchronized (this.historyLock) {
            // Adds the new sample at the tail and drops the head past ten samples, so at most ten
            // are averaged.
            this.orientationHistory.offerLast(orientation);
            if (this.orientationHistory.size() > 10) {
                this.orientationHistory.pop();
            }
        }

        // The history holds at least the sample just added, so the average never divides by zero.
        float[] avg = this.getAvgFromSensorHistory();

        synchronized (this.angleLock) {
            // Only while recording: the angles are stored in degrees and each list keeps at most
            // maxHistorySize of the newest values.
            if(this.recording) {
                this.azimuthHistory.add(Math.toDegrees(avg[0]));
                this.pitchHistory.add(Math.toDegrees(avg[1]));
                this.rollHistory.add(Math.toDegrees(avg[2]));

                if(this.azimuthHistory.size() > maxHistorySize) {
                    this.azimuthHistory.removeFirst();
                }
                if(this.pitchHistory.size() > maxHistorySize) {
                    this.pitchHistory.removeFirst();
                }
                if(this.rollHistory.size() > maxHistorySize) {
                    this.rollHistory.removeFirst();
                }
            }
        }

        // The level view gets angles only when it is visible and enabled, and the restriction view
        // only when it is visible.
        if(this.levelView.getVisibility() == View.VISIBLE && this.levelView.isEnabled()) {
            this.levelView.setAngles(avg);
        }

        if(this.restrictionView.getVisibility() == View.VISIBLE) {
            this.restrictionView.setAngles(avg);
        }
    }

    /**
     * Raw orientation samples guarded by historyLock; angleLock guards the three degree lists and
     * the recording flag.
     */
    public final LinkedList<float[]> orientationHistory = new LinkedList<>();
    public final Object historyLock = new Object(), angleLock = new Object();
    public boolean sensorAvailable = false, recording = false;

    /**
     * Returns the mean azimuth, pitch and roll over the samples currently held, still in radians.
     */
    private float[] getAvgFromSensorHistory() {
        synchronized (this.historyLock) {
            int size = 0;
            float azSum = 0, pcSum = 0, rlSum = 0;

            for(float[] item : this.orientationHistory) {
                azSum += item[0];
                pcSum += item[1];
                rlSum += item[2];
                ++size;
            }

            return new float[]{azSum / size, pcSum / size, rlSum / size};
        }
    }

    public final LinkedList<Double> azimuthHistory = new LinkedList<>();
    public final LinkedList<Double> pitchHistory = new LinkedList<>();
    public final LinkedList<Double> rollHistory = new LinkedList<>();

    /**
     * Turns on tap to focus. The preview it listens on is made when the view is attached, so this
     * runs after the next layout.
     */
    public void applyConfiguration() {
        // Posts enableTapToFocus to this view's message queue so it runs on the UI thread after
        // the current work.
        post(this::enableTapToFocus);
    }

    public void setSensorSensibility(int sensorSensibility) {
        this.levelView.setSensorSensibility(sensorSensibility);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }

    public void setOnShutterStateChangeListener(Callback shutterStateListener) {
        this.shutterStateListener = shutterStateListener;
    }

    public void setPitchToleranceInDegrees(float pitchToleranceInDegrees) {
        // The stored value is read on the first resumeTracking to decide whether the restriction
        // view is available.
        this.pitchTolerance = pitchToleranceInDegrees;
        this.restrictionView.setToleranceInDegrees(pitchToleranceInDegrees);
    }

    public float pitchTolerance = 8.0f;
    /**
     * Evaluates to 5, so each recorded angle list keeps the five newest samples.
     */
    public static final int maxHistorySize = Math.min(10, 5);

    /**
     * Passes the target to all four children, then sets the flag only when the target has a
     * non-empty orientation label. The listener is notified only when the flag changes.
     */
    public void setDesire(OrientationInfo desire) {
        synchronized (this.desireLock) {
            this.trackingView.setDesire(desire);
            this.ghostView.setDesire(desire);
            this.levelView.setDesire(desire);
            this.restrictionView.setDesire(desire);

            boolean hasOrientation;
            if (desire != null) {
                String label = desire.orientation.label;
                hasOrientation = !(label == null ? "" : label).isEmpty();
            } else {
                hasOrientation = false;
            }

            synchronized (this.stateLock) {
                if(this.desire == hasOrientation) {
                    return;
                }

                this.desire = hasOrientation;
                this.notifyShutterListener();
            }
        }
    }

    /**
     * Notifies only on a change, and does so while holding stateLock.
     */
    public void setHasDesire(boolean desire) {
        synchronized (this.stateLock) {
            if(this.desire == desire) {
                return;
            }

            this.desire = desire;
            this.notifyShutterListener();
        }
    }

    /**
     * Reports the current flag; callers hold stateLock, except that resumeTracking calls it after
     * releasing the lock.
     */
    public final void notifyShutterListener() {
        if(this.shutterStateListener != null) {
            this.shutterStateListener.onStateChanged(this.desire);
        }
    }

    public interface CaptureEventHandler {
        /**
         * manipulateExifData is null when capturedImage is null, and may be an empty map when no
         * angles were recorded.
         */
        void onCaptured(Bitmap capturedImage, Exception capturedException, Map<String, String> manipulateExifData);
    }

    public void setOnInitializedListener(Runnable onInitializedListener) {
        // Runs once, at the end of the first resumeTracking call.
        this.initializedListener = onInitializedListener;
    }
}
