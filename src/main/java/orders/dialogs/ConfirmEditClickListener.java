/*
 * Applies an edited value from a dialog's text field as the detail activity's new order on the
 * positive click. The text is upper-cased and compared with the starting value. When it differs,
 * the current order's orientation records are reassigned to the new value, the activity reloads
 * for it, and a sync is scheduled. The host must be a VinEditHost, whose activity is used
 * throughout.
 */
package orders.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.widget.Toast;

import com.tallario.app.R;
import com.tallario.mobile.plugins.main.activities.DetailActivity;
import com.tallario.mobile.plugins.main.sync.PluginSyncService;
import com.google.android.material.textfield.TextInputEditText;

import app.dao.AppDataAccess;
import app.order.dao.OrientationDaoImpl;
import app.detail.VinEditHost;

public final class ConfirmEditClickListener implements DialogInterface.OnClickListener {
    public final TextInputEditText inputField;
    public final String originalValue;
    public final TextInputUtils.EditHost holder;

    @Override
    final public void onClick(DialogInterface d, int i) {
        TextInputEditText inputField = this.inputField;
        String originalValue = this.originalValue;
        TextInputUtils.EditHost holder = this.holder;
        Editable text = inputField.getText();
        // When the field has no text, nothing runs and the dialog stays open, because dismiss is
        // reached only inside this branch.
        if (text != null) {
            // Comparing after upper-casing means "abc1" against an original "ABC1" counts as
            // unchanged, so the dialog just closes.
            String value = text.toString().toUpperCase();
            if (!value.equals(originalValue)) {
                // The host passed to the constructor must be a VinEditHost, or this cast throws.
                DetailActivity activity = ((VinEditHost) holder).activity;
                String orderId = activity.orderId;
                // Orientation records are reassigned only if the activity already has an order.
                // On a failure the screen keeps the old order and tells the user.
                if (orderId != null) {
                    try {
                        ((OrientationDaoImpl) AppDataAccess.getOrientationDao()).reassignOrder(orderId, value);
                    } catch (Exception exception) {
                        Toast.makeText(activity, R.string.detail_action_failed, Toast.LENGTH_LONG).show();
                        d.dismiss();
                        return;
                    }
                }
                // The activity closes when the new order cannot be loaded.
                if (!activity.initOrder(value)) {
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                } else {
                    activity.setupViews();
                    // A sync is scheduled only after the new order has loaded and the views were
                    // rebuilt for it.
                    PluginSyncService.scheduleSync(activity);
                }
            }
            // Reached for both an unchanged value and a change that was applied. The failure path
            // above dismisses on its own.
            d.dismiss();
        }
    }

    public ConfirmEditClickListener(TextInputEditText inputField, String originalValue, TextInputUtils.EditHost editHost) {
        this.inputField = inputField;
        this.originalValue = originalValue;
        this.holder = editHost;
    }
}
