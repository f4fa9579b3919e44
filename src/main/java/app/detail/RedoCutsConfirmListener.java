/*
 * Positive-button handler of the detail screen's redo-cuts dialog. It clears the synced paths of
 * every slot of the activity's order through the orientation DAO. It then refreshes the whole grid
 * and asks the sync service for a new run.
 */
package app.detail;

import android.content.DialogInterface;

import com.tallario.mobile.plugins.main.activities.DetailActivity;
import com.tallario.mobile.plugins.main.sync.PluginSyncService;

import app.dao.AppDataAccess;

public final class RedoCutsConfirmListener implements DialogInterface.OnClickListener {

    public final DetailActivity activity;

    public RedoCutsConfirmListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without an orderId nothing is cleared. A failed clear is swallowed. In both cases the
        // adapter refresh and the sync scheduling still run.
        if (this.activity.orderId != null) {
            try {
                AppDataAccess.getOrientationDao().clearPathSyncedByOrder(this.activity.orderId);
            } catch (Exception e) { /* ignore */ }
        }

        this.activity.adapter.notifyDataSetChanged();

        // Scheduled after the clear, so the sync sees the cleared paths.
        PluginSyncService.scheduleSync(this.activity);
    }
}
