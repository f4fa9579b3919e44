/*
 * Runs the confirm dialog's stored decision on click, then dismisses it, so the action completes
 * while the dialog is still showing.
 */
package orders.dialogs;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
    public final ConfirmDecisionDialog dialog;

    @Override
    final public void onClick(View view) {
        ConfirmDecisionDialog dialog = this.dialog;
        // If `run` throws, `dismiss` is never reached.
        dialog.decision.run();
        dialog.dismiss();
    }

    public ConfirmClickListener(ConfirmDecisionDialog dialog) {
        this.dialog = dialog;
    }
}
