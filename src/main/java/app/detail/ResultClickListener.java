package app.detail;

import android.content.Intent;
import android.view.View;

import app.garnoria.ui.ReorderableAdapter;
import app.guideline.model.OrderRecord;

/**
 * Tapping an item still to shoot returns its order id and position to the calling screen and closes
 * this one.
 */
public final class ResultClickListener
        implements View.OnClickListener
{
    public final DetailItemBinder binder;
    public final ReorderableAdapter.OrderItem item;
    public final int position;

    @Override
    public final void onClick(View view) {
        final DetailItemBinder b = this.binder;
        final OrderRecord order = this.item.item;
        // With no record the tap does nothing and the screen stays open.
        if (order != null) {
            // hand the chosen record back to the calling screen
            Intent intent = new Intent();
            intent.putExtra("com.tallario.mobile.EXTRA_REQUEST_ID", order.orderId);
            intent.putExtra("com.tallario.mobile.EXTRA_REQUEST_SELECTED", this.item.item.position);
            // The result is set before finish so the caller receives it, with result code 500.
            b.activity.setResult(500, intent);
            b.activity.finish();
        }
    }

    public ResultClickListener(DetailItemBinder binder,
                               ReorderableAdapter.OrderItem item,
                               int position)
    {
        this.binder = binder;
        this.item = item;
        this.position = position;
    }
}
