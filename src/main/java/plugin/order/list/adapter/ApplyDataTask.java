/*
 * Replaces an adapter's items with a freshly queried list, redraws every row, then tells the
 * adapter's listener that the data has loaded. QueryTask posts it to the UI thread, where
 * RecyclerView adapters must be changed.
 */
package plugin.order.list.adapter;

import java.util.List;

public final class ApplyDataTask implements Runnable {
    public final BaseListAdapter adapter;
    public final List newItems;

    @Override
    public final void run() {
        BaseListAdapter adapter = this.adapter;
        List resultItems = this.newItems;
        adapter.items.clear();
        adapter.items.addAll(resultItems);
        adapter.notifyDataSetChanged();
        BaseListAdapter.DataListener listener = adapter.listener;
        if (listener != null) {
            listener.onDataLoaded();
        }
    }

    public ApplyDataTask(BaseListAdapter adapter, List newItems) {
        this.adapter = adapter;
        this.newItems = newItems;
    }
}
