/*
 * Confirms deletion of an orientation record. It removes the record's synced-status and original
 * media files when they are present, then deletes the record through AppDataAccess. On success the
 * adapter drops the row and reloads, and an empty list opens an OrientationDialog at once so a new
 * orientation can be picked. On failure a long toast reports it.
 */
package app.detail;

import android.content.DialogInterface;
import android.widget.Toast;

import com.tallario.app.R;
import com.tallario.mobile.plugins.main.activities.DetailActivity;

import app.garnoria.ui.ReorderableAdapter;
import app.dao.AppDataAccess;
import app.guideline.model.OrderRecord;
import app.storage.MediaStoreFiles;
import orders.dialogs.OrientationDialog;

public final class DeleteOrientationConfirmListener implements DialogInterface.OnClickListener {

    public final OrderRecord orientation;
    public final ReorderableAdapter adapter;
    public final int position;
    public final DetailActivity activity;

    public DeleteOrientationConfirmListener(OrderRecord o, ReorderableAdapter a, int p, DetailActivity activity) {
        orientation = o;
        adapter = a;
        position = p;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        OrderRecord entry = this.orientation;
        ReorderableAdapter a = this.adapter;
        int position = this.position;
        DetailActivity activity = this.activity;

        // Each media file is removed only when the record reports having one, and both removals
        // happen before the record itself is deleted.
        if (entry.hasSyncedStatus()) {
            MediaStoreFiles.deleteFile(entry.getSyncedStatus());
        }

        if (entry.hasOriginal()) {
            MediaStoreFiles.deleteFile(entry.getOriginal());
        }

        if (AppDataAccess.deleteOrientation(entry)) {
            // Position is the index captured when the long-press dialog was built; the removal is
            // signalled before reload refreshes the whole list.
            a.notifyItemRemoved(position);
            a.reload();

            // If getItemCount() reports zero or less after reload, a new orientation is asked for right
            // away.
            if (a.getItemCount() <= 0) {
                String orderId = activity.orderId;
                DetailActivityRef ref = new DetailActivityRef(activity);
                OrientationDialog dialog = new OrientationDialog(activity, orderId, ref);
                dialog.show();
            }
        } else {
            // Reached when deleteOrientation returns false; the adapter is neither notified nor
            // reloaded.
            Toast toast = Toast.makeText(activity, R.string.detail_action_failed, Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
