package plugin.order.list.adapter;

import java.util.List;

/**
 * Replaces the adapter's whole list with a query result and then notifies.
 */
public final class ApplyDataTask implements Runnable {
    public final BaseListAdapter presenter;
    public final List newItems;

    @Override
    public final void run() {
        BaseListAdapter presenter = this.presenter;
        List resultItems = this.newItems;
        presenter.items.clear();
        // `newItems` must be non-null, or `addAll` throws.
        presenter.items.addAll(resultItems);
        presenter.notifyDataSetChanged();
        BaseListAdapter.DataListener listener = presenter.listener;
        if (listener != null) {
            // Fires only after the new items are in place and observers are notified.
            listener.onDataLoaded();
        }
    }

    public ApplyDataTask(BaseListAdapter presenter, List newItems) {
        this.presenter = presenter;
        this.newItems = newItems;
    }
}
