package vision.detector.recognizer;

import android.graphics.RectF;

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
 * Flattens a document-recognizer result into TextBlocks keyed by trimmed text, then reports them
 * to the ScanDetector.
 */
public final class TextSuccessListener implements e.f.a.b.k.d_2 {
    public final TextRecognizer recognizer;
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
    public final void a(Object textObject) {
        TextRecognizer textRecognizer = this.recognizer;
        int w = this.width;
        int h = this.height;
        RectF region = this.cropRegion;
        TextRecognizer.ResultCallback listener = this.callback;

        e.f.d.b.c.a result = (e.f.d.b.c.a) textObject;

        Objects.requireNonNull(textRecognizer);
        HashMap<String, RectF> map = new HashMap<>();
        // Words go in before their line, and lines before the outer element, so when the same text
        // appears at several levels BoxMerger decides which box survives.
        for (e.f.d.b.c.a.d_2 p : Collections.unmodifiableList(result.a_4)) {
            List<e.f.d.b.c.a.b> lines;
            synchronized (p) {
                lines = p.c;
            }
            for (e.f.d.b.c.a.b line : lines) {
                List<e.f.d.b.c.a.a_2> words;
                synchronized (line) {
                    words = line.c;
                }
                words.forEach(word -> {
                    textRecognizer.putBox(map, word.a(), word.b, w, h, region);
                });
                textRecognizer.putBox(map, line.a(), line.b, w, h, region);
            }
            textRecognizer.putBox(map, p.a(), p.b, w, h, region);
        }
        ArrayList<TextBlock> blocks = textRecognizer.toTextBlocks(map);
        // Assumes the callback is an AnalyseListenerBinder; any other ResultCallback throws
        // ClassCastException here.
        AnalyseListenerBinder binder = (AnalyseListenerBinder) listener;
        ScanDetector detector = binder.detector;
        CameraPlatformView.FrameListener frameListener = binder.callback;
        // onScanned is queued on the main executor, while onFrameProcessed runs immediately on
        // this thread and may finish first.
        detector.runOnMainExecutor(() -> detector.onScanned(blocks));
        frameListener.onFrameProcessed();
    }
}
