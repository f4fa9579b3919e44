/*
 * Handles the negative button: cancels the dialog and reports failure (false, null) to the
 * callback, without the saveOrientation(null) call the error runnables make.
 */
package app.camera.confirm;

import android.view.View;

import com.tallario.app.activities.SmartCameraActivity;

public final class CancelClickListener implements View.OnClickListener {

    public final CaptureConfirmDialog dialog;

    public CancelClickListener(CaptureConfirmDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.cancel();
        ((SmartCameraActivity)dialog. callback).handleCaptureResult(false, null);
    }
}
