/*
 * Handles a long press on an orientation row. When the row has a record and the config is
 * editable, it shows a cancelable delete-confirmation dialog titled with the record's resolved
 * name and carrying its type's icon. Confirming hands the record, adapter, position and activity
 * to DeleteOrientationConfirmListener. Otherwise the press is not consumed.
 */
package app.detail;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.tallario.app.R;
import com.tallario.mobile.plugin.types.OrientationType;
import com.tallario.mobile.plugins.main.activities.DetailActivity;

import app.garnoria.ui.ReorderableAdapter;
import app.dao.AppDataAccess;
import app.guideline.model.OrderRecord;

public final class OrientationLongClickListener implements View.OnLongClickListener {

    public final DetailItemBinder owner;
    public final ReorderableAdapter adapter;
    public final ReorderableAdapter.OrderItem item;
    public final int position;

    public OrientationLongClickListener(
            DetailItemBinder o, ReorderableAdapter a, ReorderableAdapter.OrderItem i, int p) {
        owner = o;
        adapter = a;
        item = i;
        position = p;
    }

    @Override
    public final boolean onLongClick(View v) {
        DetailItemBinder owner = this.owner;
        ReorderableAdapter a = adapter;
        ReorderableAdapter.OrderItem i = item;
        int position = this.position;

        OrderRecord entry = i.item;
        // A row without a record, or a config that cannot be edited, falls through to return
        // false, so the long click is not consumed.
        if (entry != null && AppDataAccess.isConfigEditable()) {
            OrientationType type = entry.orientationType;
            AlertDialog.Builder dialog = new AlertDialog.Builder(owner.activity);
            String displayName = entry.resolveName();
            dialog.setTitle(displayName);
            dialog.setMessage(R.string.dialog_delete_orientation_type_desc);
            dialog.setIcon(type.getIconResId());
            dialog.setCancelable(true);
            // Cancel uses one shared listener instance, so no per-row state is kept for it.
            dialog.setNegativeButton(android.R.string.cancel, DeleteOrientationCancelListener.INSTANCE);

            DetailActivity activity = owner.activity;
            // The position passed on is the one captured when this listener was built, not one
            // looked up at confirm time.
            dialog.setPositiveButton(
                    R.string.dialog_delete_orientation_type_btn_positive,
                    new DeleteOrientationConfirmListener(entry, a, position, activity)
            );

            dialog.create().show();
            return true;
        }

        return false;
    }
}
