/*
 * Long-press handler for one order row: it reads the data listener from its owning adapter at
 * press time and hands it the row's order summary.
 */
package app.garnoria.ui;

import android.view.View;

import app.guideline.model.OrderSummary;

import plugin.order.list.adapter.BaseListAdapter;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final OrderListAdapter owner;
    public final OrderSummary item;

    public ItemLongClickListener(final OrderListAdapter owner, final OrderSummary item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public boolean onLongClick(final View v) {
        BaseListAdapter adapter = owner;
        BaseListAdapter.DataListener listener = adapter.listener;
        if (listener != null) {
            listener.onItemSelected(item);
        }
        // The press counts as handled even when no listener is set.
        return true;
    }
}
