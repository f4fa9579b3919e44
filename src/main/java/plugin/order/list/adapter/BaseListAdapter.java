/*
 * Base for list adapters that load their rows through queryItems and refresh one row by ID through
 * updateItem. QueryTask runs the query, and ApplyDataTask puts the result into items and then
 * calls the listener.
 */
package plugin.order.list.adapter;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.TimestampedEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<Tv extends RecyclerView.ViewHolder, Te extends TimestampedEntity, To extends TimestampedEntity> extends RecyclerView.Adapter<Tv> {
    public static interface DataListener {
        void onItemSelected(TimestampedEntity item);

        void onItemsChanged(TimestampedEntity item, TimestampedEntity[] items);

        void onDataLoaded();
    }

    public static interface QueryParams {
    }

    public final AppCompatActivity activity;
    /**
     * The list object never changes. ApplyDataTask and updateItem only replace its contents.
     */
    public final List<Te> items = new ArrayList<>();

    /**
     * May be null. ApplyDataTask checks it before calling onDataLoaded.
     */
    public DataListener listener;

    public abstract List<Te> queryItems(QueryParams params);

    public abstract void updateItem(String targetId);

    public BaseListAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }
}
