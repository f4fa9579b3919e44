package app.detail;

import android.content.DialogInterface;

/**
 * Stateless, so one shared instance serves every dialog.
 */
public final class DismissDialogListener2 implements DialogInterface.OnClickListener {

    public static final DismissDialogListener2 INSTANCE = new DismissDialogListener2();

    @Override
    public final void onClick(DialogInterface d, int w) {
        // Only dismisses; no other action is taken.
        d.dismiss();
    }
}
