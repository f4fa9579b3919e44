/*
 * Defers a ProgressSnackbarRunnable by 500 milliseconds on the view's queue, carrying the label,
 * counts, snackbar and menu item.
 */
package app.detail;

import android.view.MenuItem;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class DelayedSnackbarRunnable implements Runnable {

    public final View view;
    public final String message;
    public final int progress;
    public final int total;
    public final Snackbar snackbar;
    public final MenuItem menuItem;

    public DelayedSnackbarRunnable(View view, String message, int progress, int total, Snackbar snackbar, MenuItem menuItem) {
        this.view = view;
        this.message = message;
        this.progress = progress;
        this.total = total;
        this.snackbar = snackbar;
        this.menuItem = menuItem;
    }

    @Override
    public void run() {
        // The counts are fixed at construction, so each new progress value needs a new instance;
        // the delay starts when run() executes.
        this.view.postDelayed(new ProgressSnackbarRunnable(this.message, this.progress, this.total,
                this.snackbar, this.menuItem), 500L);
    }
}
