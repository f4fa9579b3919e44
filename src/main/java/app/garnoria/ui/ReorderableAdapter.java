/*
 * Keeps one order's records as a sorted list of rows for a RecyclerView, leaving view creation and
 * binding to a Callbacks implementation. reload rebuilds the rows from storage, sorted by record
 * position. updateSelection marks which row is being synced and calls reposition, which refreshes
 * one row and moves it to its sorted place. Each row derives its ItemState from a fresh lookup in
 * refreshState.
 */
package app.garnoria.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.dao.AppDataAccess;
import app.guideline.model.OrderRecord;

import com.tallario.app.R;
import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;

import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the entries for one order. While the adapter is active, the entry whose record position
 * equals selectedKey shows SYNCING.
 */
public class ReorderableAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    /**
     * Static, so every instance synchronizes on the same object; Java monitors are reentrant, so
     * refreshState may take it again while updateSelection holds it.
     */
    public static final Object LOCK = new Object();
    public final String orderId;
    public final Callbacks<T> callbacks;
    /**
     * Kept sorted by compareItems; reload replaces it and reposition moves single rows.
     */
    public final List<OrderItem> entries = new ArrayList<>();
    public final AtomicBoolean active = new AtomicBoolean(false);
    /**
     * Record position of the row to show as SYNCING, or -1 for none.
     */
    public int selectedKey = -1;

    public ReorderableAdapter(final String orderId, final Callbacks<T> callbacks) {
        this.orderId = orderId;
        this.callbacks = callbacks;
    }

    /**
     * The database read happens before taking the lock; a null result leaves the list empty, and
     * the full rebind comes after the lock is released.
     */
    public void reload() {
        final OrderRecord[] records = AppDataAccess.getOrientations(orderId);
        synchronized (LOCK) {
            entries.clear();
            if (records != null) {
                entries.addAll(OrderItem.createAll(this, records));
            }
        }
        notifyDataSetChanged();
    }

    // Refreshes the entry with the given key and moves it to where it now sorts.
    public final void reposition(final int targetKey) {
        if (targetKey < 0) {
            return;
        }
        int targetPosition = -1;
        for (int i = 0; i < entries.size(); i++) {
            // Keys are matched against each entry's key, the record position captured when the
            // entry was built.
            if (entries.get(i).key == targetKey) {
                targetPosition = i;
                break;
            }
        }
        if (targetPosition < 0) {
            return;
        }

        // The scan tracks whether a row sorting before the target was seen (reached) or one
        // sorting after it (found). Example: positions 1, 3, 5, 7 with the row at index 3 now at
        // 4: indices 0 and 1 set reached, index 2 is greater, so the row moves from 3 to 2.
        int newPosition = -1;
        boolean found = false;
        boolean reached = false;
        OrderItem target = entries.get(targetPosition);
        // The target's record is reread first, so the comparisons below use its current position.
        target.refreshState();
        notifyItemChanged(targetPosition);

        for (int i = 0; i < entries.size(); i++) {
            int compared = OrderItem.compareItems(target, entries.get(i));
            if (compared > 0) {
                if (found) {
                    newPosition = i;
                    break;
                } else {
                    reached = true;
                }
            } else if (compared < 0) {
                // Example: positions 2, 4, 6, 8 with the row at index 0 now at 7: index 0 compares
                // equal, indices 1 and 2 set reached, index 3 is greater, so the row lands at 3 -
                // 1 = 2.
                if (reached) {
                    // The target leaves its old index, which shifts the later ones down by one.
                    newPosition = targetPosition < i ? i - 1 : i;
                    break;
                } else {
                    found = true;
                }
            }
            // Without a break, newPosition ends at the last index when the target sorts after
            // every row, or at 0 when it sorts before every row.
            if (reached) {
                newPosition = i;
            } else if (found) {
                newPosition = 0;
            }
        }

        // Nothing moves when every comparison was equal, as with a single row, or when the row is
        // already in place.
        if (newPosition >= 0 && targetPosition != newPosition) {
            entries.add(newPosition, entries.remove(targetPosition));
            notifyItemMoved(targetPosition, newPosition);
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(final T holder, final int position) {
        callbacks.bindItem(this, holder, entries.get(position), position);
    }

    @Override
    public T onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return callbacks.createHolder(parent);
    }

    public boolean isActive() {
        return active.get();
    }

    /**
     * Example for order A: updateSelection("A", 3) activates it and selects key 3;
     * updateSelection("B", 3) deactivates it, sets the key to -1 and repositions only the
     * previously selected row.
     */
    public void updateSelection(final String targetId, int targetKey) {
        // Active only when targetId names this order. A null targetId keeps the key but leaves the
        // adapter inactive, so no entry shows SYNCING.
        active.set(orderId.equals(targetId));

        // Every row is refreshed while selectedKey still holds the old value; the two reposition
        // calls afterwards refresh the old and new selected rows again with the updated key.
        synchronized (LOCK) {
            for (int i = 0; i < entries.size(); i++) {
                entries.get(i).refreshState();
                notifyItemChanged(i);
            }

            int lastSelectedKey = selectedKey;
            if (orderId.equals(targetId) || targetId == null) {
                selectedKey = targetKey;
            } else {
                selectedKey = -1;
                targetKey = -1;
            }

            reposition(lastSelectedKey);
            reposition(targetKey);
        }
    }

    public interface Callbacks<T extends RecyclerView.ViewHolder> {
        T createHolder(final ViewGroup parent);

        void bindItem(final ReorderableAdapter adapter, final T holder, final OrderItem item,
                      final int position);
    }

    /**
     * orderId and orientation identify the record to look up, key fixes the record position at
     * build time, and item and state are replaced on every refreshState.
     */
    public static class OrderItem {
        public final ReorderableAdapter owner;
        public final String orderId;
        public final OrientationType orientation;
        public final int key;
        public OrderRecord item;
        public ItemState state = ItemState.ORDER;

        public OrderItem(final ReorderableAdapter owner, final OrderRecord item) {
            this.owner = owner;
            this.orderId = item.orderId;
            this.orientation = item.orientationType;
            this.key = item.position;
            refreshState();
        }

        /**
         * Rows without a record sort first; otherwise rows sort by record position ascending. Two
         * null records still give -1.
         */
        public static int compareItems(final OrderItem o1, final OrderItem o2) {
            if (o1.item == null) {
                return -1;
            }
            if (o2.item == null) {
                return 1;
            }
            return Integer.compare(o1.item.position, o2.item.position);
        }

        public static List<OrderItem> createAll(final ReorderableAdapter owner,
                                                final OrderRecord[] items) {
            return RefStreams.of(items).map(val -> new OrderItem(owner, val))
                    .sorted(OrderItem::compareItems).collect(Collectors.toList());
        }

        /**
         * Rereads the record and derives the state: no record or no original gives ORDER, an
         * original gives READY, the selected row of an active adapter gives SYNCING, and a
         * non-empty syncedStatus gives DONE, or ERROR when hasSyncedStatus is false and the cut
         * type is not NONE. Returns whether the state changed.
         */
        public boolean refreshState() {
            OrderRecord item = null;
            // Any lookup failure is treated as a missing record, which yields ORDER.
            try {
                item = AppDataAccess.getOrientationDao().findByOrderAndType(orderId, orientation);
            } catch (Exception ignored) {
            }
            this.item = item;
            ItemState newState = ItemState.ORDER;
            if (item != null) {
                boolean selected = false;
                if (item.hasOriginal()) {
                    newState = ItemState.READY;
                    if (owner.isActive()) {
                        synchronized (LOCK) {
                            selected = (owner.selectedKey == item.position);
                        }
                    }
                    if (selected) {
                        newState = ItemState.SYNCING;
                    } else {
                        final String syncedStatus = item.syncedStatus;
                        if (syncedStatus != null && !syncedStatus.isEmpty()) {
                            if (!item.hasSyncedStatus() && item.cutType != CutType.NONE) {
                                newState = ItemState.ERROR;
                            } else {
                                newState = ItemState.DONE;
                            }
                        }
                    }
                }
            }
            boolean updated = (state != newState);
            state = newState;
            return updated;
        }
    }

    public enum ItemState {
        ORDER(0, 0, 0, false),
        ORIGINAL(1,
                R.drawable.bg_detail_list_item_state_original,
                R.drawable.ic_detail_list_item_state_original,
                false
        ),
        READY(2,
                R.drawable.bg_detail_list_item_state_ready,
                R.drawable.ic_detail_list_item_state_ready,
                false
        ),
        SYNCING(3,
                R.drawable.bg_detail_list_item_state_sync,
                0,
                true
        ),
        DONE(4,
                R.drawable.bg_detail_list_item_state_done,
                R.drawable.ic_detail_list_item_state_done,
                false
        ),
        ERROR(5,
                R.drawable.bg_detail_list_item_state_error,
                R.drawable.ic_detail_list_item_state_error,
                false
        );

        public final int backgroundRes;
        public final int iconRes;
        public final boolean animating;

        ItemState(final int index, final int back, final int icon, final boolean animated) {
            backgroundRes = back;
            iconRes = icon;
            animating = animated;
        }

        /**
         * The icon view shows when either resource is set, so ORDER hides it while SYNCING keeps
         * its background and also shows the progress bar; null views are skipped.
         */
        public void applyTo(final AppCompatImageView iconView, final ProgressBar progressView) {
            if (iconView != null) {
                boolean backVisible = (backgroundRes != 0);
                boolean iconVisible = (iconRes != 0);
                iconView.setBackgroundResource(backgroundRes);
                iconView.setImageResource(iconRes);
                iconView.setVisibility((backVisible || iconVisible) ? View.VISIBLE : View.GONE);
            }
            if (progressView != null) {
                progressView.setVisibility(animating ? View.VISIBLE : View.GONE);
            }
        }
    }
}
