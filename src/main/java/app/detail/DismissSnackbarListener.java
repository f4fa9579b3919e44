/*
 * Click listener that dismisses the snackbar it was built with; the clicked view is ignored.
 */
package app.detail;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class DismissSnackbarListener implements View.OnClickListener {

    public final Snackbar snackbar;

    public DismissSnackbarListener(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View view) {
        this.snackbar.dismiss();
    }
}
