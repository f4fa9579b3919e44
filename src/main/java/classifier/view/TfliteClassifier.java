/*
 * Runs a TensorFlow Lite detection model on camera frames. processFrame scales each frame to the
 * analysis resolution and packs its RGB into imgData, as bytes or as normalized floats. It then
 * runs the interpreter into four output arrays and keeps the detections that reach threshold.
 * Those boxes are converted to preview coordinates, and the list is posted to the main thread
 * through notifyRecognitions. interpreter, imgData, intValues and labels are used without being
 * created here, so they must be set before the first frame arrives.
 */
package classifier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;

import androidx.core.content.ContextCompat;

import app.camera.support.AttrIds;
import app.camera.overlay.OverlayItem;
import app.camera.callbacks.CameraView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.tensorflow.lite.Interpreter;

public abstract class TfliteClassifier extends ClassifierView {
    public int numChannels = 3;
    // Detected boxes, [1][maxResults][4]: top, left, bottom, right as fractions of the image.
    public float[][][] outputLocations;
    // Label indices of the detections, [1][maxResults].
    public float[][] outputClasses;
    // Confidence of the detections, [1][maxResults].
    public float[][] outputScores;
    public float[] numDetections;
    /**
     * Rewound every frame and filled with 3 values per pixel. For 300x300 that is 270000 bytes
     * when quantized or 1080000 bytes of floats otherwise.
     */
    public ByteBuffer imgData;
    public Interpreter interpreter;
    /**
     * Needs room for imgWidth*imgHeight packed pixels, for example 90000 for 300x300.
     */
    public int[] intValues;
    public boolean quantized;
    /**
     * Sizes all per-frame output arrays and sets how many detection slots are read.
     */
    public int maxResults = 10;
    /**
     * Minimum score a detection must reach to be reported; the constructor replaces this initial
     * value.
     */
    public float threshold = 10;
    public int numThreads = 4;
    /**
     * Looked up at class index plus one, so model class 0 maps to labels element 1.
     */
    public Vector<String> labels = new Vector<String>();
    public String labelFile;
    public String modelFile;

    public abstract void notifyRecognitions(ArrayList<OverlayItem> rectangles);

    @Override
    public void processFrame(final Bitmap img, final Exception exception, final CameraView.ResolutionInfo info) {
        // Missing frame or resolution data ends the call without notifying; the exception argument
        // is not examined.
        if (img == null || info == null || info.previewResolution == null || info.analyseResolution == null) {
            return;
        }
        final Size previewResolution = info.previewResolution;
        final Size analyseResolution = info.analyseResolution;
        final int previewWidth = previewResolution.getWidth();
        final int previewHeight = previewResolution.getHeight();
        final int analyseWidth = analyseResolution.getWidth();
        final int analyseHeight = analyseResolution.getHeight();
        Bitmap analyzeImg = img;
        // Scales only when the size differs; filtering is off, so the scaling uses
        // nearest-neighbour sampling.
        if (analyzeImg.getWidth() != analyseWidth || analyzeImg.getHeight() != analyseHeight) {
            analyzeImg = Bitmap.createScaledBitmap(analyzeImg, analyseWidth, analyseHeight, false);
        }
        final int imgWidth = analyzeImg.getWidth();
        final int imgHeight = analyzeImg.getHeight();
        // The ARGB_8888 copy guarantees that getPixels yields packed 0xAARRGGBB ints.
        analyzeImg.copy(Bitmap.Config.ARGB_8888, false)
                .getPixels(intValues, 0, imgWidth, 0, 0, imgWidth, imgHeight);
        imgData.rewind();
        for (int i = 0; i < analyseHeight; ++i) {
            for (int j = 0; j < analyseWidth; ++j) {
                // Row-major index into the pixel array.
                final int pixelValue = intValues[i * analyseWidth + j];
                if (quantized) {
                    // Quantized model
                    imgData.put((byte) ((pixelValue >> 16) & 0xFF));
                    imgData.put((byte) ((pixelValue >> 8) & 0xFF));
                    imgData.put((byte) (pixelValue & 0xFF));
                } else { // Float model
                    // (v-128)/128 maps 0 to -1.0, 128 to 0 and 255 to 0.9921875.
                    imgData.putFloat((((pixelValue >> 16) & 0xFF) - 128.f) / 128.f);
                    imgData.putFloat((((pixelValue >> 8) & 0xFF) - 128.f) / 128.f);
                    imgData.putFloat(((pixelValue & 0xFF) - 128.f) / 128.f);
                }
            }
        }
        // Run the inference call.
        outputLocations = new float[1][maxResults][4];
        // New arrays are made every frame, so the fields always hold the latest inference.
        outputClasses = new float[1][maxResults];
        outputScores = new float[1][maxResults];
        numDetections = new float[1];
        Object[] inputArray = { imgData };
        HashMap<Integer, Object> outputMap = new HashMap<>();
        // Map keys are output tensor indices; the model's outputs must come in the order boxes,
        // classes, scores, count.
        outputMap.put(0, outputLocations);
        outputMap.put(1, outputClasses);
        outputMap.put(2, outputScores);
        outputMap.put(3, numDetections);
        interpreter.runForMultipleInputsOutputs(inputArray, outputMap);
        final ArrayList<OverlayItem> rectangles = new ArrayList<>(maxResults);
        for (int i = 0; i < maxResults; ++i) {
            final String title = labels.get((int) outputClasses[0][i]+1);
            final float confidence = outputScores[0][i];
            // Scores below threshold are skipped, so the list can hold fewer than maxResults
            // items.
            if (confidence < threshold) {
                continue;
            }
            // Box order is top, left, bottom, right, scaled to analysis pixels and clamped.
            // Example: (0.1, 0.2, 0.5, 0.6) on 300x300 gives left 60, top 30, right 180, bottom
            // 150.
            final RectF location = new RectF(Math.min(analyseWidth, Math.max(0, outputLocations[0][i][1]* analyseWidth)),
                                             Math.min(analyseHeight, Math.max(0, outputLocations[0][i][0]* analyseHeight)),
                                             Math.min(analyseWidth, Math.max(0, outputLocations[0][i][3]* analyseWidth)),
                                             Math.min(analyseHeight, Math.max(0, outputLocations[0][i][2]* analyseHeight)));
            // After any rescale, imgWidth equals analyseWidth. With a 1200x1200 preview the scale
            // is 4, turning the example box into 240, 120, 720, 600.
            final float scaleW = (float) previewWidth/(float) imgWidth;
            final float scaleH = (float) previewHeight/(float) imgHeight;
            final float skewY = 0;
            location.left *= scaleW;
            location.top *= scaleH;
            location.top += skewY;
            location.right *= scaleW;
            location.bottom *= scaleH;
            location.bottom += skewY;
            // The item id is the detection slot index, so ids can skip numbers where entries were
            // filtered out.
            rectangles.add(new OverlayItem(i, title, confidence, location));
        }
            // Posts to the main thread so notifyRecognitions can touch views; this method no
            // longer uses the list once it is posted.
            ContextCompat
                    .getMainExecutor(getContext())
                    .execute(
                            () ->
                                    notifyRecognitions(rectangles));
    }


    public TfliteClassifier(Context context, AttributeSet attrs) {
        // Defaults to 300x300 analysis, CROP, 3 channels, float input, 10 results, a threshold of
        // 0.7 and 4 threads. modelFile and labelFile are null, so they must come from XML or
        // ModelException is thrown.
        this(context, attrs, 0, null, null, null, null, 300, 300, CameraView.ScaleType.CROP, 3, false, 10, 0.7f, 4);
    }

    public TfliteClassifier(Context context, AttributeSet attrs, int defStyle, final CameraView.MajorAxis majorAxis, final CameraView.CameraRatio ratio, String labelFile, String modelFile, final Integer analyseWidth, final Integer analyseHeight, final CameraView.ScaleType scale, final Integer numChannels, final Boolean quantized, final Integer maxResults, final Float threshold, final Integer numThreads) {
        super(context, attrs, defStyle, majorAxis, ratio, analyseWidth, analyseHeight, scale);
        // Given arguments win over the XML attributes, which are read only when attrs is non-null;
        // without either the attributes' defaults hold.
        this.modelFile = modelFile;
        this.labelFile = labelFile;
        this.numChannels = (numChannels == null) ? 3 : numChannels;
        this.quantized = quantized != null && quantized;
        this.maxResults = (maxResults == null) ? 10 : maxResults;
        this.threshold = (threshold == null) ? 0.70f : threshold;
        this.numThreads = (numThreads == null) ? 4 : numThreads;
        labels = new Vector<>();
        if (attrs != null) {
            // Attribute indexes within AttrIds.classifierIds: 0 quantized, 1 model, 2 threshold, 3
            // label, 4 channels, 5 maxResults, 6 threads.
            final TypedArray attrsArray = getContext().getTheme().obtainStyledAttributes(attrs, AttrIds.classifierIds, defStyle, 0);
            try {
                this.modelFile = (modelFile == null) ? attrsArray.getString(1) : modelFile;
                this.labelFile = (labelFile == null) ? attrsArray.getString(3) : labelFile;
                this.numChannels = (numChannels == null) ? attrsArray.getInt(4, 3) : numChannels;
                this.quantized = (quantized == null) ? attrsArray.getBoolean(0, false) : quantized;
                this.maxResults = (maxResults == null) ? attrsArray.getInt(5, 10) : maxResults;
                this.threshold = (threshold == null) ? attrsArray.getFloat(2, 0.70f) : threshold;
                this.numThreads = (numThreads == null) ? attrsArray.getInt(6, 4) : numThreads;
            } finally {
                // Recycled in finally so the TypedArray is released even if a read throws.
                attrsArray.recycle();
            }
        }
        // Both asset names are required; they are trimmed only after this check, so a blank name
        // still passes.
        if (this.modelFile == null | this.labelFile == null) {
            throw new ModelException();
        }
        this.modelFile = this.modelFile.trim();
        this.labelFile = this.labelFile.trim();
    }



    /**
     * Unchecked, so constructors can throw it without declaring it.
     */
    public static class ModelException extends RuntimeException {
        public ModelException(final Throwable t) {
            super("Model assets not found or invalid!", t);
        }

        public ModelException() {
            super("Model assets not found or invalid!");
        }
    }
}
