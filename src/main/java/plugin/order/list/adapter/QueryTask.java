package plugin.order.list.adapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * Runs the adapter's query and then hands the result to `ApplyDataTask` through `runOnUiThread`.
 */
public final class QueryTask implements Runnable {
    public final BaseListAdapter presenter;
    public final BaseListAdapter.QueryParams params;

    @Override
    public final void run() {
        BaseListAdapter presenter = this.presenter;
        BaseListAdapter.QueryParams params = this.params;
        List items = presenter.queryItems(params);
        AppCompatActivity reference = presenter.activity;
        // Applying on the UI thread keeps the mutation of `items` and the notification there.
        reference.runOnUiThread(new ApplyDataTask(presenter, items));
    }

    public QueryTask(BaseListAdapter presenter, BaseListAdapter.QueryParams params) {
        this.presenter = presenter;
        this.params = params;
    }
}
