/*
 * Cancels the given DeleteOrderDialog on click. Dialog.cancel runs the dialog's cancel handling
 * before dismissing it.
 */
package orders.dialogs;

import android.view.View;

public final class CancelDialogClickListener implements View.OnClickListener {
    public final DeleteOrderDialog dialog;

    @Override
    final public void onClick(View view) {
        this.dialog.cancel();
    }

    public CancelDialogClickListener(DeleteOrderDialog dialog) {
        this.dialog = dialog;
    }
}
