package app.detail;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import orders.dialogs.ConfirmDecisionDialog;
import app.timing.DelayedJob;

/**
 * Runs a cache cleaner, asking for confirmation first when the job repeats.
 */
public final class DecisionClickListener implements View.OnClickListener {

    public final AppCompatActivity activity;
    public final DelayedJob cleaner;

    public DecisionClickListener(AppCompatActivity a, DelayedJob j) {
        activity = a;
        cleaner = j;
    }

    @Override
    public final void onClick(View v) {
        AppCompatActivity activity = this.activity;
        DelayedJob cleaner = this.cleaner;

        // Disabled before anything runs so a second tap cannot start the job twice.
        v.setEnabled(false);
        ViewRef ref = new ViewRef(v);
        if (cleaner.repeating) {
            new ConfirmDecisionDialog(activity, cleaner, ref).show();
        } else {
            // One-shot job runs synchronously, so the button is re-enabled straight after.
            cleaner.run();
            ref.view.setEnabled(true);
        }
    }
}
