/*
 * A dialog button listener whose only action is closing the dialog. The button index w is ignored.
 */
package app.detail;

import android.content.DialogInterface;

/**
 * Stateless, so one shared instance serves every dialog.
 */
public final class DeleteOrientationCancelListener implements DialogInterface.OnClickListener {

    /**
     * Share this instance rather than creating new listeners.
     */
    public static final DeleteOrientationCancelListener INSTANCE = new DeleteOrientationCancelListener();

    @Override
    public final void onClick(DialogInterface d, int w) {
        // Only dismisses; no other action is taken.
        d.dismiss();
    }
}
