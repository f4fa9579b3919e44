/*
 * Calls an adapter's queryItems on whatever thread runs it, then posts the result to the
 * activity's UI thread in an ApplyDataTask. When the task is run off that thread, a slow query
 * does not block the screen.
 */
package plugin.order.list.adapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public final class QueryTask implements Runnable {
    public final BaseListAdapter adapter;
    public final BaseListAdapter.QueryParams params;

    @Override
    public final void run() {
        BaseListAdapter adapter = this.adapter;
        BaseListAdapter.QueryParams params = this.params;
        // Params may be null where the adapter allows it. OrderListAdapter then loads every
        // summary.
        List items = adapter.queryItems(params);
        AppCompatActivity reference = adapter.activity;
        reference.runOnUiThread(new ApplyDataTask(adapter, items));
    }

    public QueryTask(BaseListAdapter adapter, BaseListAdapter.QueryParams params) {
        this.adapter = adapter;
        this.params = params;
    }
}
