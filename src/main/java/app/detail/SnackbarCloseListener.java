/*
 * Dismisses the snackbar it was created with whenever the view it is attached to is clicked.
 */
package app.detail;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarCloseListener implements View.OnClickListener {
    public final Snackbar snackbar;

    @Override
    public void onClick(View v) {
        snackbar.dismiss();
    }

    public SnackbarCloseListener(Snackbar snackbar) {
        this.snackbar = snackbar;
    }
}
