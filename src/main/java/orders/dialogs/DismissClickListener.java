/*
 * Closes the OrientationDialog from its close button. Its dismiss saves a type only if one was
 * already selected.
 */
package orders.dialogs;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final OrientationDialog dialog;

    @Override
    public final void onClick(View it) {
        this.dialog.dismiss();
    }

    public DismissClickListener(OrientationDialog dialog) {
        this.dialog = dialog;
    }
}
