/*
 * Dismisses the given ConfirmDecisionDialog on click. Unlike ConfirmClickListener, it does not run
 * the dialog's decision itself.
 */
package orders.dialogs;

import android.view.View;

public final class CloseButtonClickListener implements View.OnClickListener {
    public final ConfirmDecisionDialog dialog;

    @Override
    final public void onClick(View view) {
        this.dialog.dismiss();
    }

    public CloseButtonClickListener(ConfirmDecisionDialog dialog) {
        this.dialog = dialog;
    }
}
