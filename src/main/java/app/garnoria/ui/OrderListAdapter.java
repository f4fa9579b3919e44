/*
 * Shows order summaries in a RecyclerView and colours each row by its sync state. QueryTask calls
 * queryItems off the UI thread to read summaries from the order DAO: all of them, or only those
 * whose ID contains the search text. ApplyDataTask then puts that result into the inherited items
 * list on the UI thread. onCreateViewHolder inflates a row and OrderViewHolder looks up its views
 * once, and onBindViewHolder fills them from items. updateItem reloads a single summary by ID and
 * refreshes only its row, or redraws every row when no ID is given.
 */
package app.garnoria.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.tallario.app.R;

import androidx.appcompat.app.AppCompatActivity;

import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;

import app.dao.AppDataAccess;
import app.guideline.model.OrderRecord;
import app.guideline.model.OrderSummary;
import plugin.order.list.adapter.BaseListAdapter;
import app.plugin.PluginState;

import java.util.ArrayList;
import java.util.List;

/**
 * Both entity type arguments are OrderSummary, so items holds one OrderSummary per row.
 */
public class OrderListAdapter extends BaseListAdapter<RecyclerView.ViewHolder, OrderSummary, OrderSummary> {

    public OrderListAdapter(AppCompatActivity activity){
        super(activity);
    }

    @Override
    public int getItemCount() {
        // The count follows items, which changes only when ApplyDataTask or updateItem replaces
        // its contents and notifies the adapter.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        // This cast holds because onCreateViewHolder here creates only OrderViewHolder instances.
        OrderViewHolder viewHolder = (OrderViewHolder) holder;
        OrderSummary item = items.get(position);
        // The order's orientation records are read again on each bind, on the binding thread. They
        // are passed only to the click listener.
        OrderRecord[] fullOrders = AppDataAccess.getOrientations(item.orderId);
        int stateColor = PluginState.getPluginResources().getColor(R.color.textColor);
        // These defaults stay when no branch below matches. For example, with orders=3,
        // originals=2, synced=0 and syncErrors=0 the row shows the text colour and the
        // take-pictures label.
        int stateString = R.string.item_order_state_take_pictures;
        // Sync errors win over every other state, then done, scheduled and ready
        if (item.syncErrors > 0) {
            stateColor = PluginState.getPluginResources().getColor(R.color.colorNegative);
            stateString = R.string.item_order_state_error;
        } else if (item.synced >= item.orders) {
            stateColor = PluginState.getPluginResources().getColor(R.color.colorPositive);
            stateString = R.string.item_order_state_done;
        } else if (item.originals >= item.orders && item.ready >= item.orders) {
            stateColor = PluginState.getPluginResources().getColor(R.color.colorPrimary);
            stateString = R.string.item_order_state_scheduled;
        } else if (item.originals >= item.orders) {
            stateColor = PluginState.getPluginResources().getColor(R.color.colorPrimary200);
            stateString = R.string.item_order_state_ready;
        }
        viewHolder.stateColorView.setBackgroundColor(stateColor);
        viewHolder.stateView.setTextColor(stateColor);
        viewHolder.stateView.setText(stateString);
        viewHolder.titleView.setText(item.orderId);
        viewHolder.ordersCountView.setText(String.valueOf(item.orders));
        viewHolder.originalsCountView.setText(String.valueOf(item.originals));
        viewHolder.syncedCountView.setText(String.valueOf(item.synced));
        // INVISIBLE keeps the error view's space in the layout, so rows with and without errors
        // line up.
        viewHolder.errorView.setVisibility(item.syncErrors > 0 ? View.VISIBLE : View.INVISIBLE);
        // Listeners are set on every bind because holders are recycled, and each one holds only
        // this row's item.
        viewHolder.root.setOnClickListener(new ItemSelectClickListener(this, item, fullOrders));
        viewHolder.root.setOnLongClickListener(new ItemLongClickListener(this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.com_tallario_mobile_plugins_main_item_order_list, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void updateItem(String orderId) {
        // With no ID, every row is redrawn from the current items without querying the DAO.
        if (orderId == null || orderId.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        // The search runs over an array copy of items and takes the first summary that
        // TargetIdFilter accepts for orderId. An ID that is not in the list changes nothing.
        OrderSummary oldValue = RefStreams.of(items.toArray(new OrderSummary[0]))
                .filter(new TargetIdFilter(orderId)).findFirst().orElse(null);
        if (oldValue == null) {
            return;
        }
        int position = items.indexOf(oldValue);
        if (position < 0) {
            return;
        }
        // The reloaded summary replaces the old one at the same position. The payload goes to the
        // two-argument onBindViewHolder through RecyclerView's default, so the whole row is
        // rebound.
        OrderSummary newValue = AppDataAccess.findOrderById(orderId);
        items.set(position, newValue);
        notifyItemRangeChanged(position, 1, newValue);
    }

    @Override
    public List<OrderSummary> queryItems(BaseListAdapter.QueryParams p) {
        // Any non-null params must be an OrderQuery, or the cast throws. Null params load every
        // summary.
        OrderQuery query = (OrderQuery) p;
        OrderSummary[] items = null;
        if (query != null) {
            String orderId = query.query;
            try {
                if (orderId == null || orderId.isEmpty())
                    items = AppDataAccess.getOrderDao().getAllSummaries();
                else {
                    // The % wildcards make the search text match anywhere in the ID. For example,
                    // "42" becomes "%42%".
                    items = AppDataAccess.getOrderDao().getSummariesLike("%" + orderId + "%");
                }
            } catch (Exception exception) {
                // A DAO failure is only logged and leaves items null, so the caller gets an empty
                // list instead of an exception.
                exception.printStackTrace();
            }
        } else {
            try {
                items = AppDataAccess.getOrderDao().getAllSummaries();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (items == null) {
            return new ArrayList<>();
        }
        return RefStreams.of(items).collect(Collectors.toList());
    }

    /**
     * Caches the row's child views so that binding does no view lookups.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final View stateColorView;
        public final AppCompatTextView titleView;
        public final AppCompatTextView ordersCountView;
        public final AppCompatTextView originalsCountView;
        public final AppCompatTextView syncedCountView;
        public final AppCompatTextView stateView;
        public final View errorView;

        public OrderViewHolder(View root) {
            super(root);
            this.root = root;
            stateColorView = root.findViewById(R.id.item_list_plugin_order_list_state_color);
            titleView = root.findViewById(R.id.item_list_plugin_order_list_title);
            ordersCountView = root.findViewById(R.id.item_list_plugin_order_list_count_orders);
            originalsCountView = root.findViewById(R.id.item_list_plugin_order_list_count_originals);
            syncedCountView = root.findViewById(R.id.item_list_plugin_order_list_count_synced);
            stateView = root.findViewById(R.id.item_list_plugin_order_list_state);
            errorView = root.findViewById(R.id.item_list_plugin_order_list_error);
        }
    }

    /**
     * Carries the search text for queryItems. Null or empty text lists every summary.
     */
    public static class OrderQuery implements BaseListAdapter.QueryParams {
        public final String query;

        public OrderQuery(String query) {
            this.query = query;
        }
    }
}
