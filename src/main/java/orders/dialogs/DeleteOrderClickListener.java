/*
 * Deletes the dialog's order when its delete button is clicked, then asks the main activity to
 * reload its order list. The dialog closes only when both steps succeed; otherwise it stays open
 * and a toast reports the error. Nothing happens when the dialog has no listener.
 */
package orders.dialogs;

import android.view.View;
import android.widget.Toast;

import com.tallario.app.R;
import com.tallario.app.activities.MainActivity;

import app.handlers.MainActivityRef;
import app.dao.AppDataAccess;
import app.order.dao.OrderDaoImpl;
import app.guideline.model.OrderSummary;

import java.util.Objects;

public final class DeleteOrderClickListener implements View.OnClickListener {
    public final DeleteOrderDialog dialog;

    @Override
    final public void onClick(View view) {
        DeleteOrderDialog dialog = this.dialog;
        DeleteOrderDialog.DeleteListener listener = dialog.listener;
        if (listener != null) {
            OrderSummary order = dialog.order;
            // The listener must be a MainActivityRef holding a non-null activity. Otherwise the
            // cast or requireNonNull throws before anything is deleted.
            MainActivityRef activityRef = (MainActivityRef) listener;
            MainActivity activity = activityRef.activity;
            Objects.requireNonNull(activity);
            String orderId = order.orderId;
            boolean result = false;
            try {
                ((OrderDaoImpl) AppDataAccess.getOrderDao()).deleteByOrderId(orderId);
                result = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Short-circuit evaluation skips refreshOrders when the delete threw, so a failed
            // delete never reloads the list.
            boolean success = result && activity.refreshOrders();
            if (success) dialog.cancel();
            else Toast.makeText(dialog.getContext(), R.string.dialog_delete_order_error, Toast.LENGTH_LONG).show();
        }
    }

    public DeleteOrderClickListener(DeleteOrderDialog dialog) {
        this.dialog = dialog;
    }
}
