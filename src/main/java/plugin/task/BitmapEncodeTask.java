/*
 * Background job that turns a captured Bitmap into JPEG bytes and reports the outcome to the view
 * through runOnMainExecutor. It queues ImageDeliverTask on success, NotifyEmptyTask for a null
 * bitmap and NotifyErrorTask when encoding throws.
 */
package plugin.task;

import android.graphics.Bitmap;

import com.tallario.flutter.plugin.plugins.TextScannerCameraUiView;

import java.io.ByteArrayOutputStream;

public final class BitmapEncodeTask implements Runnable {
    public final TextScannerCameraUiView view;
    public final Bitmap bitmap;

    public BitmapEncodeTask(TextScannerCameraUiView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    // Encodes the bitmap as JPEG and delivers the bytes on the main executor; the bitmap is always recycled.
    @Override
    public final void run() {
        Bitmap bitmap = this.bitmap;
        try {
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // 100 is the highest JPEG quality setting, and the whole encoded image is buffered
                // in memory.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                view.runOnMainExecutor(new ImageDeliverTask(view, stream));
            } else {
                view.runOnMainExecutor(new NotifyEmptyTask(view));
            }
        } catch (Exception e) {
            view.runOnMainExecutor(new NotifyErrorTask(view));
        } finally {
            // The queued deliver task holds the encoded stream, not the bitmap, so recycling the
            // bitmap here does not affect delivery.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
