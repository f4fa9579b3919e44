/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed.
 */
package app.detail;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * Stateless, so one shared instance serves every dialog.
     */
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int button) {
        dialog.dismiss();
    }
}
