/*
 * Defers a ShowSnackbarRunnable by one second on the given view's message queue, passing the
 * activity, snackbar, message and menu item through unchanged.
 */
package app.detail;

import android.view.MenuItem;
import android.view.View;

import com.tallario.mobile.plugins.main.activities.DetailActivity;
import com.google.android.material.snackbar.Snackbar;

public final class DelayedShowSnackbarRunnable implements Runnable {

    public final DetailActivity activity;
    public final View view;
    public final Snackbar snackbar;
    public final String message;
    public final MenuItem menuItem;

    public DelayedShowSnackbarRunnable(DetailActivity activity, View view, Snackbar snackbar, String message, MenuItem menuItem) {
        this.activity = activity;
        this.view = view;
        this.snackbar = snackbar;
        this.message = message;
        this.menuItem = menuItem;
    }

    @Override
    public void run() {
        // The one-second delay counts from when run() executes, not from when this object was
        // built.
        this.view.postDelayed(new ShowSnackbarRunnable(this.activity, this.snackbar, this.message,
                this.menuItem), 1000L);
    }
}
