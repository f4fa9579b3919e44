/*
 * Starts saving when the positive button is clicked: it locks the dialog and both buttons, shows
 * the progress overlay, then runs SaveCaptureRunnable on AsyncTask's shared thread pool so the
 * file write stays off the main thread.
 */
package app.camera.confirm;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

public final class CaptureConfirmListener implements View.OnClickListener {

    public final CaptureConfirmDialog dialog;
    public final RelativeLayout progressLayout;
    public final AppCompatImageView negativeButton;
    public final AppCompatImageView positiveButton;
    public final Context context;

    public CaptureConfirmListener(CaptureConfirmDialog dialog,
                                  RelativeLayout progressLayout,
                                  AppCompatImageView negativeButton,
                                  AppCompatImageView positiveButton,
                                  Context context) {
        this.dialog = dialog;
        this.progressLayout = progressLayout;
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // Disabling cancel and both buttons before the task starts stops a second save or a cancel
        // while the file is written; the posted result runnable ends the dialog.
        dialog.setCancelable(false);

        if (null != progressLayout) {
            progressLayout.setVisibility(View.VISIBLE);
        }

        negativeButton.setEnabled(false);
        positiveButton.setEnabled(false);

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new SaveCaptureRunnable(dialog, context));
    }
}
