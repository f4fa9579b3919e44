/*
 * Sets the snackbar text to the label, a space and progress/total, then re-enables the menu item.
 * For example, label "Sent" with 3 and 10 shows "Sent 3/10".
 */
package app.detail;

import android.view.MenuItem;

import com.google.android.material.snackbar.Snackbar;

public final class ProgressSnackbarRunnable implements Runnable {

    public final String label;
    public final int progress;
    public final int total;
    public final Snackbar snackbar;
    public final MenuItem menuItem;

    public ProgressSnackbarRunnable(String label, int progress, int total, Snackbar snackbar, MenuItem menuItem) {
        this.label = label;
        this.progress = progress;
        this.total = total;
        this.snackbar = snackbar;
        this.menuItem = menuItem;
    }

    @Override
    public void run() {
        this.snackbar.setText(this.label + " " + this.progress + "/" + this.total);
        // Unlike ShowSnackbarRunnable, it leaves the snackbar action, the icon alpha and the
        // activity's upload flag untouched.
        this.menuItem.setEnabled(true);
    }
}
