/*
 * Opens an OrientationDialog for the detail activity's order on every click. A new dialog, with a
 * DetailActivityRef wrapping the activity, is built each time.
 */
package app.detail;

import android.view.View;

import com.tallario.mobile.plugins.main.activities.DetailActivity;

import orders.dialogs.OrientationDialog;

public final class AddOrientationClickListener implements View.OnClickListener {

    public final DetailActivity activity;

    public AddOrientationClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Uses the activity's orderId as read at click time, not at construction.
     */
    @Override
    public void onClick(View view) {
        new OrientationDialog(this.activity, this.activity.orderId,
                new DetailActivityRef(this.activity)).show();
    }
}
