/*
 * Click handler for one order row that reports the row's summary and its records to the owning
 * adapter's data listener, if one is set when the click happens.
 */
package app.garnoria.ui;

import android.view.View;

import app.guideline.model.OrderRecord;
import app.guideline.model.OrderSummary;

import plugin.order.list.adapter.BaseListAdapter;

public final class ItemSelectClickListener implements View.OnClickListener {
    public final OrderListAdapter owner;
    public final OrderSummary item;
    public final OrderRecord[] items;

    public ItemSelectClickListener(
            final OrderListAdapter owner,
            final OrderSummary item,
            final OrderRecord[] items
    ) {
        this.owner = owner;
        this.item = item;
        this.items = items;
    }

    @Override
    public void onClick(final View v) {
        BaseListAdapter adapter = owner;
        // A null record array is replaced by an empty one, so onItemsChanged never receives null.
        OrderRecord[] records = (items == null
                ? new OrderRecord[0]
                : items);
        BaseListAdapter.DataListener listener = adapter.listener;
        if (listener != null) {
            listener.onItemsChanged(item, records);
        }
    }
}
