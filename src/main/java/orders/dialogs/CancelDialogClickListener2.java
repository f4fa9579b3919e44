package orders.dialogs;

import android.content.DialogInterface;

/**
 * Cancels the dialog, so cancel listeners fire. It is stateless and shared through `INSTANCE`.
 */
public final class CancelDialogClickListener2 implements DialogInterface.OnClickListener {
    @Override
    final public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    public CancelDialogClickListener2() {
    }

    static {
        CancelDialogClickListener2 cancelDialogClickListener = new CancelDialogClickListener2();
        INSTANCE = cancelDialogClickListener;
    }

    public static final CancelDialogClickListener2 INSTANCE;
}
