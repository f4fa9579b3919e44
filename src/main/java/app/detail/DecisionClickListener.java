/*
 * Click handler for a Decision's button. The view is disabled first. The decision then either goes
 * to a ConfirmDecisionDialog or runs at once.
 */
package app.detail;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import orders.dialogs.ConfirmDecisionDialog;
import app.timing.Decision;

/**
 * Runs a decision job, asking for confirmation first when the job repeats.
 */
public final class DecisionClickListener implements View.OnClickListener {

    public final AppCompatActivity activity;
    public final Decision decision;

    public DecisionClickListener(AppCompatActivity a, Decision j) {
        activity = a;
        decision = j;
    }

    @Override
    public final void onClick(View v) {
        AppCompatActivity activity = this.activity;
        Decision decision = this.decision;

        // Disabled before anything runs so a second tap cannot start the job twice.
        v.setEnabled(false);
        // The ViewRef carries the same button to whichever path follows. In the direct path it is
        // read back to re-enable the button.
        ViewRef ref = new ViewRef(v);
        if (decision.needsConfirmation) {
            // Nothing on this path re-enables the button; the dialog receives the ref instead.
            new ConfirmDecisionDialog(activity, decision, ref).show();
        } else {
            // One-shot job runs synchronously, so the button is re-enabled straight after.
            decision.run();
            ref.view.setEnabled(true);
        }
    }
}
