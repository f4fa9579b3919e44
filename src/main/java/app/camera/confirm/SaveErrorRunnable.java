/*
 * Posted to the main thread when saving throws an IOException: cancels the dialog, reports failure
 * (false, null) and calls saveOrientation(null).
 */
package app.camera.confirm;

import com.tallario.app.activities.SmartCameraActivity;

public final class SaveErrorRunnable implements Runnable {

    public final CaptureConfirmDialog dialog;

    public SaveErrorRunnable(CaptureConfirmDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        dialog.cancel();
        ((SmartCameraActivity)dialog. callback).handleCaptureResult(false, null);
        ((SmartCameraActivity)dialog. callback).saveOrientation(null);
    }
}
