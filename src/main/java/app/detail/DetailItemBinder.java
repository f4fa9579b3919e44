/*
 * Binds reorderable order items to photo cards in the detail list and starts the carousel for one
 * of them. createHolder inflates each row as a DetailActivity.PhotoViewHolder. bindItem refreshes
 * the item's state, shows its indicator, resets the card's listeners and then fills the image by
 * state: recorded photos load through Glide from a URI resolved by PluginFileProvider, while an
 * item still to shoot shows its orientation icon. openCarousel reads the activity's pending sync
 * id and position under the activity's lock before starting DetailCarouselActivity.
 */
package app.detail;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.garnoria.ui.ReorderableAdapter;
import app.guideline.model.OrderRecord;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.tallario.app.R;
import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;
import com.tallario.mobile.plugins.main.activities.DetailActivity;
import com.tallario.mobile.plugins.main.activities.DetailCarouselActivity;
import com.tallario.mobile.plugins.main.providers.PluginFileProvider;

public final class DetailItemBinder
        implements ReorderableAdapter.Callbacks
{
    public final DetailActivity activity;

    @Override
    public void bindItem(ReorderableAdapter adapter,
                         RecyclerView.ViewHolder holder,
                         ReorderableAdapter.OrderItem item,
                         int position)
    {
        // The cast holds only for holders made by createHolder below; any other holder type throws
        // ClassCastException here.
        final DetailActivity.PhotoViewHolder p = (DetailActivity.PhotoViewHolder) holder;
        // State is refreshed first because both the indicator set by applyTo and the switch below
        // read item.state.
        item.refreshState();
        item.state.applyTo(p.stateImageView, p.progressBar);
        // Holders are recycled, so the previous row's click listener is cleared first; a card
        // whose record is null, or whose state sets nothing below, ends up with no click action
        // instead of a stale one.
        p.cardView.setOnClickListener(null);
        // Long-press to change orientation is offered only while the adapter is not active;
        // otherwise the listener is cleared for the same recycling reason.
        if (!adapter.isActive()) {
            p.cardView.setOnLongClickListener(new OrientationLongClickListener(this,
                    adapter, item, position));
        }
        else
            p.cardView.setOnLongClickListener(null);
        switch (item.state) {
            case ORIGINAL: {
                OrderRecord order = item.item;
                if (order != null) {
                    // The updatedAt signature makes Glide treat each change of the record as a new
                    // cache entry, so a file rewritten under the same URI is loaded again rather
                    // than served from cache.
                    Glide.with(this.activity)
                            .load(PluginFileProvider.resolveUri(this.activity, order.getOriginal()))
                            .signature(new ObjectKey(order.updatedAt))
                            .centerCrop()
                            .into(p.imageView);
                    p.imageView.setVisibility(View.VISIBLE);
                    if (p.cardView.getContext() != null) {
                        // The tap is handled by CarouselItemClickListener, built with this binder,
                        // the item and its adapter position.
                        p.cardView.setOnClickListener(new CarouselItemClickListener(this,
                                item, position));
                    }
                }
                break;
            }
            case DONE: {
                OrderRecord order = item.item;
                if (order != null) {
                    // A done item with a real cut that is synced (not upload-only) shows its
                    // synced-status file; otherwise it shows the original.
                    String target = (order.cutType != CutType.NONE
                            && order.isSyncedNotUploadOnly()) ?
                            order.getSyncedStatus(): order.getOriginal();
                    // For example, a done record with CutType.NONE loads getOriginal whatever its
                    // sync state.
                    Glide.with(this.activity)
                            .load(PluginFileProvider.resolveUri(this.activity, target))
                            .signature(new ObjectKey(order.updatedAt))
                            .centerCrop()
                            .into(p.imageView);
                    p.imageView.setVisibility(View.VISIBLE);
                    if (p.cardView.getContext() != null) {
                        p.cardView.setOnClickListener(new CarouselItemClickListener(this, item, position));
                    }
                }
                break;
            }
            // READY, SYNCING and ERROR bind the same way as ORIGINAL: the original file,
            // centre-cropped, with the carousel tap.
            case READY: {
                OrderRecord order = item.item;
                if (order != null) {
                    Glide.with(this.activity)
                            .load(PluginFileProvider.resolveUri(this.activity, order.getOriginal()))
                            .signature(new ObjectKey(order.updatedAt))
                            .centerCrop()
                            .into(p.imageView);
                    p.imageView.setVisibility(View.VISIBLE);
                    if (p.cardView.getContext() != null) {
                        p.cardView.setOnClickListener(new CarouselItemClickListener(this,
                                item, position));
                    }
                }
                break;
            }
            case SYNCING: {
                OrderRecord order = item.item;
                if (order != null) {
                    Glide.with(this.activity)
                            .load(PluginFileProvider.resolveUri(this.activity, order.getOriginal()))
                            .signature(new ObjectKey(order.updatedAt))
                            .centerCrop()
                            .into(p.imageView);
                    p.imageView.setVisibility(View.VISIBLE);
                    if (p.cardView.getContext() != null) {
                        p.cardView.setOnClickListener(new CarouselItemClickListener(this,
                                item, position));
                    }
                }
                break;
            }
            case ERROR: {
                OrderRecord order = item.item;
                if (order != null) {
                    Glide.with(this.activity)
                            .load(PluginFileProvider.resolveUri(this.activity, order.getOriginal()))
                            .signature(new ObjectKey(order.updatedAt))
                            .centerCrop()
                            .into(p.imageView);
                    p.imageView.setVisibility(View.VISIBLE);
                    if (p.cardView.getContext() != null) {
                        p.cardView.setOnClickListener(new CarouselItemClickListener(this,
                                item, position));
                    }
                }
                break;
            }
            // An item still to shoot shows its orientation icon instead of a photo, and the state
            // indicator and progress bar set by applyTo are hidden.
            case ORDER: {
                OrderRecord order = item.item;
                if (order != null) {
                    OrientationType type = order.orientationType;
                    p.imageView.setImageResource(type.getIconResId());
                    p.imageView.setVisibility(View.VISIBLE);
                    // A cropped icon fills the card with CENTER_CROP; any other icon is scaled to
                    // fit whole with FIT_CENTER.
                    p.imageView.setScaleType(type.hasCroppedIcon() ?
                            ImageView.ScaleType.CENTER_CROP :
                            ImageView.ScaleType.FIT_CENTER);
                    p.stateImageView.setVisibility(View.GONE);
                    p.progressBar.setVisibility(View.GONE);
                    if (p.cardView.getContext() != null) {
                        // Unlike the photo states, a tap here hands the record back through
                        // ResultClickListener instead of using the carousel listener.
                        p.cardView.setOnClickListener(new ResultClickListener(this,
                                item, position));
                    }
                }
                break;
            }
            // Any other state leaves the image view as the recycled holder had it, with the click
            // listener already cleared above.
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View row = inflater.inflate(R.layout.com_tallario_mobile_plugins_main_item_detail,
                parent, false);
        return new DetailActivity.PhotoViewHolder(row);
    }

    /**
     * Does nothing for an item without a record; otherwise starts DetailCarouselActivity for the
     * record's order at the given position.
     */
    public final void openCarousel(ReorderableAdapter.OrderItem item, int position) {
        if (item.item == null)
            return;
        // The pending sync id and position are read and sent while holding activity.lock, so they
        // form one pair with respect to any code that updates them under the same lock.
        synchronized (this.activity.lock) {
            DetailActivity activity = this.activity;
            String orderId = item.item.orderId;
            String pendingId = activity.pendingId;
            int pendingPos = activity.pendingPosition;
            final Intent intent = new Intent(activity, DetailCarouselActivity.class);
            intent.putExtra("EXTRA_ORDER_ID", orderId);
            intent.putExtra("EXTRA_START_POSITION", position);
            intent.putExtra("EXTRA_LAST_SYNC_ID", pendingId);
            intent.putExtra("EXTRA_LAST_SYNC_POSITOIN", pendingPos);
            // The carousel's result comes back to DetailActivity with request code 5001.
            activity.startActivityForResult(intent, 5001);
            // The fade transition is set right after starting the activity, which is when
            // overridePendingTransition takes effect.
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    public DetailItemBinder(DetailActivity activity) {
        this.activity = activity;
    }
}
