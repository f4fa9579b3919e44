/*
 * Run on the main thread when SaveCaptureRunnable gets no content URI for the output file: cancels
 * the dialog, reports failure (false, null) to its callback and calls saveOrientation(null).
 */
package app.camera.confirm;

import com.tallario.app.activities.SmartCameraActivity;

public final class CancelCaptureRunnable implements Runnable {

    public final CaptureConfirmDialog dialog;

    public CancelCaptureRunnable(CaptureConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.cancel();
        ((SmartCameraActivity)dialog. callback).handleCaptureResult(false, null);
        ((SmartCameraActivity)dialog. callback).saveOrientation(null);
    }
}
