package app.camera.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import d.d.b.d2;
import d.d.b.j2;
import d.d.b.l2;

public class CaptureCallback extends d2.i_2 {
    public final CameraView cameraView;
    public final boolean capturing;

    @Override
    public void a(l2 image) {
        // Holding captureLock keeps delivery from overlapping the start of another capture.
        synchronized (cameraView.captureLock) {
            if (cameraView.triggerListener != null) {
                cameraView.runOnMainExecutor(new ReadyNotifier(this));
            }
            if (cameraView.captureResultHandler != null) {
                Bitmap bitmap = CameraView.convertImageToBitmap(image,
                        cameraView.resolutionInfo.captureSize,
                        true);
                cameraView.runOnMainExecutor(new CaptureDeliverer(this, bitmap));
            }
        }
        // Only the capture that set paused clears it. The image is closed last, after the bitmap
        // has been made from it.
        if (capturing) {
            cameraView.paused.set(false);
        }
        image.close();
    }

    @Override
    public void b(@NonNull j2 exception) {
        // The error path takes no lock and sends no ready notice.
        if (cameraView.captureResultHandler != null) {
            cameraView.runOnMainExecutor(new ErrorDeliverer(this, exception));
        }
        if (capturing) {
            cameraView.paused.set(false);
        }
    }

    public CaptureCallback(CameraView cameraView, boolean capturing) {
        this.cameraView = cameraView;
        this.capturing = capturing;
    }
}
