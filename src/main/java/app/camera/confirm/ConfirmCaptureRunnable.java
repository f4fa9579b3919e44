/*
 * Posted to the main thread after a successful save: reports success with the updated captureInfo,
 * passes it to saveOrientation, then dismisses rather than cancels the dialog.
 */
package app.camera.confirm;

import com.tallario.app.activities.SmartCameraActivity;

public final class ConfirmCaptureRunnable implements Runnable {

    public final CaptureConfirmDialog dialog;

    public ConfirmCaptureRunnable(CaptureConfirmDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        ((SmartCameraActivity)dialog. callback).handleCaptureResult(true, dialog.captureInfo);
        ((SmartCameraActivity)dialog. callback).saveOrientation(dialog.captureInfo);
        dialog.dismiss();
    }
}
