/*
 * Handles a successful barcode scan of one camera frame. Each barcode's raw value and bounding box
 * goes through the recognizer's putBox into a map keyed by text, and the map becomes text blocks.
 * The blocks go to the owning scan detector on its main executor, and the frame listener is told
 * at once that the frame is done. Image size and crop region are fixed at construction for the
 * frame the scan ran on.
 */
package vision.detector.recognizer;

import android.graphics.RectF;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.Barcode;

import app.camera.view.AnalyseListenerBinder;
import app.camera.view.CameraPlatformView;
import app.camera.view.ScanDetector;
import vision.detector.result.TextBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Same flow as TextSuccessListener for the flat list result of the barcode scanner; each element
 * yields at most one box.
 */
public final class BarcodeSuccessListener implements OnSuccessListener<Object> {
    public final TextRecognizer recognizer;
    public final int width;
    public final int height;
    public final RectF cropRegion;
    public final TextRecognizer.ResultCallback callback;

    public BarcodeSuccessListener(TextRecognizer recognizer, int width, int height, RectF cropRegion, TextRecognizer.ResultCallback callback) {
        this.recognizer = recognizer;
        this.width = width;
        this.height = height;
        this.cropRegion = cropRegion;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object o) {
        // Fields are copied into locals once, and the rest of the method uses only these copies.
        TextRecognizer textRecognizer = this.recognizer;
        int w = this.width;
        int h = this.height;
        RectF region = this.cropRegion;
        TextRecognizer.ResultCallback listener = this.callback;

        // Unchecked cast: the scanner's success result is taken to be a list of barcodes, and any
        // other type fails when the loop reads an element.
        List<Barcode> barcodes = (List<Barcode>) o;

        // Fails at once with NullPointerException if no recognizer was given, before any barcode
        // is touched.
        Objects.requireNonNull(textRecognizer);
        HashMap<String, RectF> map = new HashMap<>();
        for (Barcode barcode : barcodes) {
            // Repeated text is merged through BoxMerger, so each distinct string ends up with one
            // box.
            textRecognizer.putBox(map, barcode.getRawValue(), barcode.getBoundingBox(), w, h, region);
        }
        // Each map entry, one per distinct text, becomes one text block.
        ArrayList<TextBlock> text = textRecognizer.toTextBlocks(map);
        // Assumes the callback is an AnalyseListenerBinder; anything else throws
        // ClassCastException.
        AnalyseListenerBinder binder = (AnalyseListenerBinder) listener;
        ScanDetector detector = binder.owner;
        CameraPlatformView.FrameListener frameListener = binder.callback;
        // onScanned is queued for later, and onFrameProcessed is called right away on this thread.
        detector.runOnMainExecutor(() -> detector.onScanned(text));
        // The frame counts as processed before onScanned has run, so the camera may deliver the
        // next frame while the results are still queued.
        frameListener.onFrameProcessed();
    }
}
