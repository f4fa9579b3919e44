/*
 * Holds everything one slot needs to redo its sync later: the binder that gives the activity, the
 * adapter, the record and its row index, all fixed at construction. The DAO call, the row refresh
 * and the toast all run on whichever thread calls onFinished. That must be the UI thread, because
 * adapter notifications and Toast need it.
 */
package app.detail;

import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.dao.AppDataAccess;
import app.garnoria.ui.ReorderableAdapter;
import app.guideline.model.OrderRecord;
import app.timing.Decision;

import com.tallario.app.R;
import com.tallario.mobile.plugins.main.sync.PluginSyncService;

/**
 * When the delayed job finishes, clears the record's synced path, refreshes its row and schedules
 * a sync; on failure it shows a toast instead.
 */
public final class RetrySyncCallback
        implements Decision.JobListener
{
    public final CarouselItemBinder owner;
    public final ReorderableAdapter adapter;
    public final OrderRecord item;
    /**
     * Fixed at construction. The row refreshed is whichever one sits at this index when onFinished
     * runs.
     */
    public final int position;

    @Override
    public final void onFinished() {
        final CarouselItemBinder b = this.owner;
        // Held as the RecyclerView.Adapter supertype, because only notifyItemRangeChanged is
        // needed.
        final RecyclerView.Adapter a = this.adapter;
        final OrderRecord item = this.item;
        final int position = this.position;
        // Stays false unless the DAO call throws.
        boolean failed = false;
        // Any DAO exception marks the action as failed rather than propagating.
        try {
            AppDataAccess.getOrientationDao()
                    .clearPathSyncedById(item.id);
        }
        catch (Exception ignored) {
            failed = true;
        }
        if (!failed) {
            // Only the single row at the position captured when this callback was created is
            // rebound; the null payload requests a full rebind.
            a.notifyItemRangeChanged(position, 1, null);
            // Sync is scheduled only after the local clear succeeded, so it runs against the
            // cleared state.
            PluginSyncService.scheduleSync(b.activity);
        }
        else {
            // The row is not refreshed and no sync is scheduled on this path.
            Toast.makeText(b.activity, R.string.detail_action_failed,
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    public RetrySyncCallback(CarouselItemBinder owner,
                              ReorderableAdapter adapter,
                              OrderRecord item,
                              int position)
    {
        this.owner = owner;
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }
}
