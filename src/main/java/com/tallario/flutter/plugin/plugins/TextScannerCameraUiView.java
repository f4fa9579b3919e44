/*
 * A camera scanning view exposed to Flutter. It starts frame capture when built, runs a recognizer
 * model chosen over the method channel, and sends results out on named event streams.
 * setTextScannerType builds an ML Kit text recognizer or barcode scanner, wraps it in
 * TextRecognizer, and can limit it to a normalized target box. onSetTextScannerType parses the
 * channel arguments for it, and onSetup applies the same call during setup. Scan results go to
 * "Scanned" as lists of text and box values, and FPS changes go to "FpsChanged". Captured bitmaps
 * are handed to an encode task on a background thread, and invokeOnCaptured sends image bytes on
 * "Captured".
 */
package com.tallario.flutter.plugin.plugins;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.lifecycle.LifecycleOwner;

import app.camera.view.CameraView;
import app.camera.view.ScanDetector;
import vision.detector.recognizer.TextRecognizer;
import vision.detector.result.TextBlock;
import plugin.view.EventSinkHandler;
import plugin.task.BitmapEncodeTask;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.text.TextRecognition;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@SuppressLint("ViewConstructor")
public class TextScannerCameraUiView extends ScanDetector implements CameraView.CaptureListener {
    /**
     * A single thread runs the encode tasks one after another in the order they were submitted.
     */
    public final Executor backgroundThreadPoster = Executors.newSingleThreadExecutor();

    public TextScannerCameraUiView(
            Context context,
            LifecycleOwner lifecycleOwner,
            String viewType,
            Object params
    ) {
        super(context, lifecycleOwner, viewType, params, CameraView.MajorAxis.Y, CameraView.CameraRatio.RATIO_4_3, 640, 480, CameraView.ScaleType.CROP);

        // Capture starts as soon as the view is built, with this view as the capture listener.
        cameraView.startCapture(this, 1f);
    }

    /**
     * Nothing is sent when the "Captured" stream or its sink is absent.
     */
    public final void invokeOnCaptured(byte[] imageData) {
        EventSinkHandler sink = getEventStreamBy("Captured");
        if (sink != null && sink.eventSink != null) {
            sink.eventSink.success(imageData);
        }
    }

    @Override
    public void onCaptured(final Bitmap bitmap, Exception aException) {
        // Encoding runs on backgroundThreadPoster, not on the thread that delivers the capture.
        backgroundThreadPoster.execute(new BitmapEncodeTask(this, bitmap));
    }

    @Override
    public void onFpsChanged(int fps) {
        EventSinkHandler sink = getEventStreamBy("FpsChanged");
        if (sink != null && sink.eventSink != null) {
            sink.eventSink.success(fps);
        }
    }

    @Override
    public void onPausedChanged(boolean paused) {}

    @Override
    public void onScanned(ArrayList<TextBlock> texts) {
        // An empty result list is sent as null rather than as an empty list.
        if (texts.isEmpty()) {
            EventSinkHandler sink = getEventStreamBy("Scanned");
            if (sink != null && sink.eventSink != null) {
                sink.eventSink.success(null);
            }

            return;
        }

        ArrayList<Object> rects = new ArrayList<>();
        for (TextBlock block : texts) {
            if (block == null) {
                continue;
            }

            String text = block.text;
            if (text == null || text.isEmpty()) {
                continue;
            }
            RectF box = block.box;
            // RectF.isEmpty is true when left >= right or top >= bottom, so every kept box has a
            // positive width and height.
            if (box == null || box.isEmpty()) {
                continue;
            }

            ArrayList<Object> rect = new ArrayList<>();

            float w = Math.abs(box.right - box.left);
            float h = Math.abs(box.bottom - box.top);

            // Each entry is [text, left, top, width, height]. For example, a box from (10, 20) to
            // (110, 70) becomes [text, 10, 20, 100, 50].
            rect.add(0, text);
            rect.add(1, box.left);
            rect.add(2, box.top);
            rect.add(3, w);
            rect.add(4, h);

            rects.add(rect);
        }

        // If every block was filtered out, null is sent, the same as for empty input.
        if (rects.isEmpty()) {
            rects = null;
        }

        EventSinkHandler sink = getEventStreamBy("Scanned");
        if (sink != null && sink.eventSink != null) {
            sink.eventSink.success(rects);
        }
    }

    public boolean setTextScannerType(int type, RectF box) {
        // The current model is cleared first, so an unknown type leaves no model set and returns
        // false.
        setModel(null);

        BarcodeScanner barcodeScanner;
        switch (type) {
            case 1: {
                // Type 1 uses the default ML Kit text recognition client.
                setModel(new TextRecognizer(TextRecognition.getClient(), box));
                break;
            }

            case 2: {
                // Type 2 limits the scanner to the single format flag 256.
                BarcodeScannerOptions option = new BarcodeScannerOptions.Builder().setBarcodeFormats(256).build();
                barcodeScanner = BarcodeScanning.getClient(option);
                setModel(new TextRecognizer(barcodeScanner, box));
                break;
            }

            case 3: {
                // Type 3 ORs flags together. Starting from 1 and adding each value in addOnFormats
                // gives 7935: every bit from 1 to 4096 except 256.
                int format = 1;

                int[] addOnFormats = new int[] {
                        2,
                        4,
                        8,
                        16,
                        32,
                        64,
                        128,
                        512,
                        1024,
                        2048,
                        4096
                };

                for (int addOnFormat : addOnFormats) {
                    format |= addOnFormat;
                }

                BarcodeScannerOptions option = new BarcodeScannerOptions.Builder().setBarcodeFormats(format).build();
                barcodeScanner = BarcodeScanning.getClient(option);

                setModel(new TextRecognizer(barcodeScanner, box));
                break;
            }

            default:
                return false;
        }

        return true;
    }

    @Override
    public void onMethodHandlerCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if ("setTextScannerType".equals(method)) {
            // The boolean outcome goes back to Dart as the call result, and all other methods fall
            // through to the base handler.
            result.success(onSetTextScannerType(call.arguments));
            return;
        }

        super.onMethodHandlerCall(call, result);
    }

    public final boolean onSetTextScannerType(Object input) {
        Map<String, Object> args = argsToMap(input);
        if (args == null) {
            return false;
        }

        try {
            int type;

            if (args.containsKey("type")) {
                // A value that is not an Integer, or a null value, throws here and is caught below
                // as false.
                type = (int) args.get("type");
            }
            // Missing mandatory argument
            else {
                // Type 0 reaches the default case, so a missing type clears the model and returns
                // false.
                type = 0;
            }

            double x1 = -1.0;
            if (args.containsKey("targetLeft")) {
                // The edges must arrive as Double values, and any other type throws and makes the
                // call return false.
                x1 = (double) args.get("targetLeft");
            }

            double y1 = -1.0;
            if (args.containsKey("targetTop")) {
                y1 = (double) args.get("targetTop");
            }

            double x2 = -1.0;
            if (args.containsKey("targetRight")) {
                x2 = (double) args.get("targetRight");
            }

            double y2 = -1.0;
            if (args.containsKey("targetBottom")) {
                y2 = (double) args.get("targetBottom");
            }

            // The box is used only when all four edges lie within 0 to 1, and otherwise it is
            // null. For example, a right edge of 1.2 gives null.
            RectF box = (
                    x1 >= 0 && x1 <= 1 &&
                            y1 >= 0 && y1 <= 1 &&
                            x2 >= 0 && x2 <= 1 &&
                            y2 >= 0 && y2 <= 1
            ) ? new RectF((float) x1, (float) y1, (float) x2, (float) y2) : null;

            return setTextScannerType(type, box);
        }
        catch (Exception ex) {
            return false;
        }
    }

    @Override
    public boolean onSetup(Object input) {
        // Base setup must succeed first, and its failure stops setup right away.
        if (!super.onSetup(input)) {
            return false;
        }

        Map<String, Object> args = argsToMap(input);
        if (args == null) {
            return false;
        }

        // total counts the options present and count counts those applied. Setup succeeds when
        // every present option applied, so with no setTextScannerType entry it returns true.
        int total = 0, count = 0;

        Object setTextScannerType = null;

        if (args.containsKey("setTextScannerType")) {
            setTextScannerType = args.get("setTextScannerType");
        }

        if (setTextScannerType != null) {
            ++total;
            if (onSetTextScannerType(setTextScannerType)) {
                ++count;
            }
        }

        return total <= count;
    }
}
