/*
 * Confirms deleting one order, showing its orderId as the title. Callers assign the public order
 * field before the dialog is first shown, because onCreate reads it once when the dialog is
 * created. cancel() clears order and the title text, so a cancelled instance no longer refers to
 * that order. The buttons pass this dialog to CancelDialogClickListener and
 * DeleteOrderClickListener.
 */
package orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import app.guideline.model.OrderSummary;

import com.tallario.app.R;

public class DeleteOrderDialog extends Dialog {
    public DeleteListener listener;
    public OrderSummary order;
    public AppCompatTextView titleView;

    public DeleteOrderDialog(Context context) {
        super(context);
    }

    @Override
    public void cancel() {
        // Clearing order before super.cancel() means listeners triggered by the cancel see a null
        // order.
        this.order = null;
        AppCompatTextView appCompatTextView = this.titleView;
        if (appCompatTextView != null) {
            appCompatTextView.setText((CharSequence) null);
        }
        super.cancel();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.com_tallario_mobile_plugins_main_dialog_delete_order);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCancelable(true);
        this.titleView = findViewById(R.id.dialog_del_order_text_view_id);
        // With a null order at creation time the title stays as the layout defines it; later
        // changes to order are not reflected, because onCreate does not run again.
        if (!(this.titleView == null || this.order == null)) {
            this.titleView.setText(this.order.orderId);
        }
        AppCompatButton negativeButton = findViewById(R.id.dialog_del_order_button_negative);
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new CancelDialogClickListener(this));
        }
        AppCompatButton positiveButton = findViewById(R.id.dialog_del_order_button_positive);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new DeleteOrderClickListener(this));
        }
    }

    public interface DeleteListener {}
}
