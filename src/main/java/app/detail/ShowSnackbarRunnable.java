/*
 * Final step of the delayed snackbar chain. It sets the message, adds an OK action that dismisses
 * the snackbar, re-enables the menu item at full icon opacity and clears the activity's
 * uploadInProgress flag.
 */
package app.detail;

import android.view.MenuItem;

import com.tallario.mobile.plugins.main.activities.DetailActivity;
import com.google.android.material.snackbar.Snackbar;

public final class ShowSnackbarRunnable implements Runnable {

    public final DetailActivity activity;
    public final Snackbar snackbar;
    public final String message;
    public final MenuItem menuItem;

    public ShowSnackbarRunnable(DetailActivity activity, Snackbar snackbar, String message, MenuItem menuItem) {
        this.activity = activity;
        this.snackbar = snackbar;
        this.message = message;
        this.menuItem = menuItem;
    }

    @Override
    public void run() {
        this.snackbar.setText(this.message);
        // The action listener holds this same snackbar, so pressing OK closes it.
        this.snackbar.setAction("OK", new DismissSnackbarListener(this.snackbar));
        this.menuItem.setEnabled(true);
        // 255 is full opacity for the icon drawable.
        this.menuItem.getIcon().setAlpha(255);
        this.activity.uploadInProgress = false;
    }
}
