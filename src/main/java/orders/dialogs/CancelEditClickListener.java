/*
 * Dialog button handler whose only action is to cancel the dialog. One shared instance is created
 * in the static initializer.
 */
package orders.dialogs;

import android.content.DialogInterface;

/**
 * Cancels the dialog, so cancel listeners fire. It is stateless and shared through `INSTANCE`.
 */
public final class CancelEditClickListener implements DialogInterface.OnClickListener {
    @Override
    final public void onClick(DialogInterface dialogInterface, int i) {
        // cancel is called rather than dismiss, which also closes the dialog but does not run the
        // cancel listener.
        dialogInterface.cancel();
    }

    public CancelEditClickListener() {
    }

    static {
        CancelEditClickListener cancelEditClickListener = new CancelEditClickListener();
        // The static block is the one place the blank final INSTANCE is assigned, and it runs
        // before any code can read it.
        INSTANCE = cancelEditClickListener;
    }

    public static final CancelEditClickListener INSTANCE;
}
