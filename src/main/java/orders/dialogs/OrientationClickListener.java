/*
 * Records the tapped orientation type as the dialog's choice and closes the dialog. The dialog's
 * dismiss then saves that choice.
 */
package orders.dialogs;

import android.view.View;

import com.tallario.mobile.plugin.types.OrientationType;

public final class OrientationClickListener implements View.OnClickListener {
    public final OrientationDialog dialog;
    public final OrientationType orientation;

    @Override
    public final void onClick(View it) {
        OrientationDialog dialog = this.dialog;
        OrientationType orientation = this.orientation;
        // Disabling the cell stops a second tap from queuing a second save before the dialog is
        // gone.
        it.setEnabled(false);
        // This must be set before dismiss, because dismiss reads selectedOrientation to decide
        // whether to save.
        dialog.selectedOrientation = orientation;
        dialog.dismiss();
    }

    public OrientationClickListener(OrientationDialog dialog, OrientationType orientation) {
        this.dialog = dialog;
        this.orientation = orientation;
    }
}
