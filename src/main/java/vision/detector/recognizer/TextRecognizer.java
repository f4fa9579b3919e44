/*
 * Wraps a single ML Kit engine, either text recognition or barcode scanning, chosen by the
 * constructor. recognize optionally crops the bitmap to a fractional region, submits it, and
 * attaches a success listener that records the cropped size and crop region. Those listeners call
 * putBox to turn each pixel box back into fractions of the uncropped frame, merging repeated text
 * through BoxMerger. toTextBlocks then turns the merged map into the list sent to the detector.
 */
package vision.detector.recognizer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import vision.detector.result.TextBlock;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Exactly one of textRecognizer and barcodeScanner is set by the constructors; cropRegion is
 * in fractions of the input bitmap.
 */
public class TextRecognizer {

    public final com.google.mlkit.vision.text.TextRecognizer textRecognizer;
    public final BarcodeScanner barcodeScanner;
    public final RectF cropRegion;

    /**
     * Nothing is added for null text or rect, for text that is blank after trimming, for a zero
     * width or height, or for a box that RectF.isEmpty rejects.
     */
    public final void putBox(Map<String, RectF> map, String text, Rect rect, int width, int height, RectF crop) {
        if (text == null || rect == null) {
            return;
        }
        text = text.trim();
        if (text.isEmpty()) {
            return;
        }

        RectF box = null;
        if (width != 0 && height != 0) {
            if (crop == null) {
                box = new RectF();
                // Without a crop, pixels are divided by the bitmap size; for example, left 64 in a
                // 640-wide bitmap gives 0.1.
                box.left = ((float) rect.left) / width;
                box.top = ((float) rect.top) / height;
                box.right = ((float) rect.right) / width;
                box.bottom = ((float) rect.bottom) / height;
            } else {
                // Map the box from the cropped bitmap back to the full frame
                float cropWidth = Math.abs(crop.left - crop.right);
                float cropHeight = Math.abs(crop.top - crop.bottom);
                // Rebuilds the full-frame size from the cropped size. For example, a crop from
                // 0.25 to 0.75 with a 320-wide crop gives w = 640 and cropX = 160, so a rect left
                // of 40 maps to (160+40)/640 = 0.3125.
                int w = Math.round(1.0F / cropWidth * width);
                int h = Math.round(1.0F / cropHeight * height);
                int cropX = Math.round(w * crop.left);
                int cropY = Math.round(h * crop.top);

                box = new RectF();
                box.left = (cropX + rect.left) / (float) w;
                box.top = (cropY + rect.top) / (float) h;
                box.right = (cropX + rect.right) / (float) w;
                box.bottom = (cropY + rect.bottom) / (float) h;
            }
        }

        if (box == null || box.isEmpty()) {
            return;
        }

        // Keys are trimmed text, so " a" and "a" share one entry, and BoxMerger decides which box
        // survives.
        if (map.containsKey(text)) {
            map.compute(text, new BoxMerger(this, box));
        } else {
            map.putIfAbsent(text, box);
        }
    }

    public void recognize(Bitmap picture, final ResultCallback callback, OnFailureListener failure) {
        Bitmap pictureBitmap;
        if (cropRegion == null) {
            pictureBitmap = picture;
        } else {
            // For example, a 640x480 bitmap with a region of left 0.25, top 0.1, right 0.75 and
            // bottom 0.9 gives a crop at (160, 48) sized 320x384.
            final int w = picture.getWidth(), h = picture.getHeight();
            int cropX = Math.round(w * cropRegion.left);
            int cropY = Math.round(h * cropRegion.top);
            int cropW = Math.round(w * Math.abs(cropRegion.left - cropRegion.right));
            int cropH = Math.round(h * Math.abs(cropRegion.top - cropRegion.bottom));
            pictureBitmap = Bitmap.createBitmap(picture, cropX, cropY, cropW, cropH);
        }

        // These are the dimensions of the bitmap actually submitted, after cropping; putBox needs
        // them together with cropRegion to map boxes back.
        final int width = pictureBitmap.getWidth(), height = pictureBitmap.getHeight();

        // Rotation 0 tells ML Kit the bitmap is already upright.
        InputImage image = InputImage.fromBitmap(pictureBitmap, 0);

        // textRecognizer takes precedence; if both are null, nothing is submitted and neither
        // listener is called.
        if (textRecognizer != null) {
            Task<Text> r = textRecognizer.process(image);
            r.addOnSuccessListener(new TextSuccessListener(this, width, height, cropRegion, callback));
            r.addOnFailureListener(failure);
        } else if (barcodeScanner != null) {
            Task<List<Barcode>> r = barcodeScanner.process(image);
            r.addOnSuccessListener(new BarcodeSuccessListener(this, width, height, cropRegion, callback));
            r.addOnFailureListener(failure);
        }
    }

    public TextRecognizer(com.google.mlkit.vision.text.TextRecognizer textRecognizer, RectF cropRegion) {
        this.barcodeScanner = null;
        this.textRecognizer = textRecognizer;
        this.cropRegion = cropRegion;
    }

    public TextRecognizer(BarcodeScanner barcodeScanner, RectF cropRegion) {
        this.barcodeScanner = barcodeScanner;
        this.textRecognizer = null;
        this.cropRegion = cropRegion;
    }

    /**
     * Produces one TextBlock per map entry, in the map's iteration order.
     */
    public final ArrayList<TextBlock> toTextBlocks(Map<String, RectF> map) {
        ArrayList<TextBlock> textBlocks = new ArrayList<>();
        for (Map.Entry<String, RectF> entry : map.entrySet()) {
            textBlocks.add(new TextBlock(entry.getKey(), entry.getValue()));
        }
        return textBlocks;
    }

    /**
     * Declares no methods; TextSuccessListener casts it to AnalyseListenerBinder to reach the
     * detector and frame callback.
     */
    public interface ResultCallback {
    }
}
