/*
 * Closes the given ConfirmDecisionDialog when the view is clicked, by calling its dismiss and
 * nothing else.
 */
package orders.dialogs;

import android.view.View;

public final class CloseDialogClickListener implements View.OnClickListener {
    public final ConfirmDecisionDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    public CloseDialogClickListener(ConfirmDecisionDialog confirmDecisionDialog) {
        this.dialog = confirmDecisionDialog;
    }
}
