package vision.detector.recognizer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

import vision.detector.result.TextBlock;
import e.f.a.b.g.h.h5;
import e.f.a.b.g.h.k5;
import e.f.a.b.g.h.l5;
import e.f.a.b.g.h.o3;
import e.f.a.b.g.h.p5;
import e.f.a.b.g.h.q5;
import e.f.a.b.g.h.r3;
import e.f.a.b.g.h.s3;
import e.f.a.b.g.h.t3;
import e.f.a.b.g.h.x3;
import e.f.a.b.g.h.y3;
import e.f.a.b.k.u;
import e.f.d.a.d.g_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Exactly one of documentRecognizer and modelRecognizer is set by the constructors; cropRegion is
 * in fractions of the input bitmap.
 */
public class TextRecognizer {

    public final e.f.d.b.c.b documentRecognizer;
    public final e.f.d.b.a.b modelRecognizer;
    public final RectF cropRegion;

    /**
     * Skips null, blank or empty results and converts the pixel rect of the analysed bitmap into
     * full-frame fractions.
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
        // A zero width or height leaves box null, so nothing is added and division by zero is
        // avoided.
        if (width != 0 && height != 0) {
            if (crop == null) {
                box = new RectF();
                box.left = ((float) rect.left) / width;
                box.top = ((float) rect.top) / height;
                box.right = ((float) rect.right) / width;
                box.bottom = ((float) rect.bottom) / height;
            } else {
                // Map the box from the cropped bitmap back to the full frame
                float cropWidth = Math.abs(crop.left - crop.right);
                float cropHeight = Math.abs(crop.top - crop.bottom);
                // Example: crop from 0.25 to 0.75 (cropWidth 0.5) with a 500-pixel bitmap gives w
                // 1000 and cropX 250; rect.left 100 maps to 0.35.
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

        // isEmpty also covers inverted or zero-area boxes, so those never reach the map.
        if (box == null || box.isEmpty()) {
            return;
        }

        if (map.containsKey(text)) {
            map.compute(text, new BoxMerger(this, box));
        } else {
            map.putIfAbsent(text, box);
        }
    }

    public void recognize(Bitmap picture, final ResultCallback callback, e.f.a.b.k.c_2 failure) {
        Bitmap pictureBitmap;
        // Crop fractions become pixels, e.g. 1000x800 with (0.1, 0.2, 0.9, 0.6) gives x 100, y
        // 160, 800x320; regions past the edge make createBitmap throw.
        if (cropRegion == null) {
            pictureBitmap = picture;
        } else {
            final int w = picture.getWidth(), h = picture.getHeight();
            int cropX = Math.round(w * cropRegion.left);
            int cropY = Math.round(h * cropRegion.top);
            int cropW = Math.round(w * Math.abs(cropRegion.left - cropRegion.right));
            int cropH = Math.round(h * Math.abs(cropRegion.top - cropRegion.bottom));
            pictureBitmap = Bitmap.createBitmap(picture, cropX, cropY, cropW, cropH);
        }

        // These are the cropped sizes, which putBox relies on together with cropRegion to map
        // boxes back to the full frame.
        final int width = pictureBitmap.getWidth(), height = pictureBitmap.getHeight();

        long start = SystemClock.elapsedRealtime();
        e.f.d.b.b.a image = new e.f.d.b.b.a(pictureBitmap, 0);
        int allocationByteCount = pictureBitmap.getAllocationByteCount();
        l5 logger;
        // The shared q5.a instance is created lazily under the class lock, so concurrent calls
        // create only one.
        synchronized (q5.class) {
            if (q5.a == null) {
                q5.a = new p5();
            }
            logger = (l5) q5.a.b("vision-common");
        }
        long duration = SystemClock.elapsedRealtime() - start;
        x3 event = x3.INPUT_IMAGE_CONSTRUCTION;
        Objects.requireNonNull(logger);
        long now = SystemClock.elapsedRealtime();
        // The image construction event is logged at most once every 30 seconds
        if (logger.g.get(event) == null || now - logger.g.get(event).longValue() > TimeUnit.SECONDS.toMillis(30L)) {
            // The timestamp is stored before posting, so a burst of frames logs only once per
            // window.
            logger.g.put(event, now);
            r3 imageDetails = new r3();
            imageDetails.c = o3.BITMAP;
            imageDetails.b = s3.BITMAP;
            imageDetails.d = allocationByteCount;
            imageDetails.f = -1;
            imageDetails.e = -1;
            imageDetails.a = duration;
            imageDetails.g = 0;
            t3 imageInfo = new t3(imageDetails);
            y3 eventBuilder = new y3();
            eventBuilder.c = imageInfo;
            h5 eventWrapper = new h5(eventBuilder);
            Object executorField = g_2.b;
            k5 logTask = new k5(logger, eventWrapper, event);
            g_2.a().a.post(logTask);
        }

        // documentRecognizer takes precedence; if both are null, nothing is submitted and neither
        // listener is called.
        if (documentRecognizer != null) {
            u<e.f.d.b.c.a> r = documentRecognizer.g(image);
            r.b(new TextSuccessListener(this, width, height, cropRegion, callback));
            r.a(failure);
        } else if (modelRecognizer != null) {
            u<List<e.f.d.b.a.a>> r = modelRecognizer.g(image);
            r.b(new LineSuccessListener(this, width, height, cropRegion, callback));
            r.a(failure);
        }
    }

    public TextRecognizer(e.f.d.b.c.b documentRecognizer, RectF cropRegion) {
        this.modelRecognizer = null;
        this.documentRecognizer = documentRecognizer;
        this.cropRegion = cropRegion;
    }

    public TextRecognizer(e.f.d.b.a.b modelRecognizer, RectF cropRegion) {
        this.modelRecognizer = modelRecognizer;
        this.documentRecognizer = null;
        this.cropRegion = cropRegion;
    }

    /**
     * One block per distinct text, in HashMap iteration order, which is not stable between frames.
     */
    public final ArrayList<TextBlock> toTextBlocks(Map<String, RectF> map) {
        ArrayList<TextBlock> textBlocks = new ArrayList<>();
        for (Map.Entry<String, RectF> entry : map.entrySet()) {
            textBlocks.add(new TextBlock(entry.getKey(), entry.getValue()));
        }
        return textBlocks;
    }

    /**
     * Carries no methods; the success listeners cast it to AnalyseListenerBinder.
     */
    public interface ResultCallback {
    }
}
