/*
 * Handles a successful text-recognition task using the cropped bitmap size and crop region
 * captured when the task was submitted. Every word is added first, then its line, then the
 * enclosing block, all through putBox into one map, so text repeated at different levels is merged
 * by BoxMerger. The finished list goes to the detector on its main executor, and the frame is then
 * marked processed.
 */
package vision.detector.recognizer;

import android.graphics.RectF;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;

import app.camera.view.AnalyseListenerBinder;
import app.camera.view.CameraPlatformView;
import app.camera.view.ScanDetector;
import vision.detector.result.TextBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Flattens a text recognizer result into TextBlocks keyed by trimmed text, then reports them
 * to the ScanDetector.
 */
public final class TextSuccessListener implements OnSuccessListener<Object> {
    public final TextRecognizer recognizer;
    /**
     * Size of the bitmap that was submitted after cropping, not of the full frame.
     */
    public final int width;
    public final int height;
    public final RectF cropRegion;
    public final TextRecognizer.ResultCallback callback;

    public TextSuccessListener(TextRecognizer recognizer, int width, int height, RectF cropRegion, TextRecognizer.ResultCallback callback) {
        this.recognizer = recognizer;
        this.width = width;
        this.height = height;
        this.cropRegion = cropRegion;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object textObject) {
        TextRecognizer textRecognizer = this.recognizer;
        int w = this.width;
        int h = this.height;
        RectF region = this.cropRegion;
        TextRecognizer.ResultCallback listener = this.callback;

        // Registered only on a Task<Text> by TextRecognizer.recognize, so this cast matches the
        // task's result.
        Text result = (Text) textObject;

        Objects.requireNonNull(textRecognizer);
        HashMap<String, RectF> map = new HashMap<>();
        for (Text.TextBlock p : Collections.unmodifiableList(result.getTextBlocks())) {
            List<Text.Line> lines;
            synchronized (p) {
                lines = p.getLines();
            }
            for (Text.Line line : lines) {
                List<Text.Element> words;
                synchronized (line) {
                    words = line.getElements();
                }
                // Words go in before their line and block, so if a later, larger box contains an
                // earlier one with the same text, the later box replaces it.
                words.forEach(word -> {
                    textRecognizer.putBox(map, word.getText(), word.getBoundingBox(), w, h, region);
                });
                textRecognizer.putBox(map, line.getText(), line.getBoundingBox(), w, h, region);
            }
            textRecognizer.putBox(map, p.getText(), p.getBoundingBox(), w, h, region);
        }
        ArrayList<TextBlock> blocks = textRecognizer.toTextBlocks(map);
        // Requires the callback to be an AnalyseListenerBinder, as ScanDetector.detect passes; any
        // other ResultCallback throws ClassCastException here.
        AnalyseListenerBinder binder = (AnalyseListenerBinder) listener;
        ScanDetector detector = binder.owner;
        CameraPlatformView.FrameListener frameListener = binder.callback;
        // onScanned is queued on the main executor, while onFrameProcessed below is called right
        // away without waiting for it.
        detector.runOnMainExecutor(() -> detector.onScanned(blocks));
        frameListener.onFrameProcessed();
    }
}
