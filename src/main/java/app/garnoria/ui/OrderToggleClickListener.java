/*
 * Row click handler that flips one orientation's checked flag while keeping at least one
 * orientation checked, then asks the adapter to rebind that row.
 */
package app.garnoria.ui;

import android.view.View;
import android.widget.Toast;

import com.tallario.app.R;

import java.util.Objects;

public final class OrderToggleClickListener implements View.OnClickListener {
    public final OrientationAdapter adapter;
    public final OrientationAdapter.OrientationItem item;
    public final int position;

    public OrderToggleClickListener(
            final OrientationAdapter adapter,
            final OrientationAdapter.OrientationItem item,
            final int position
    ) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        Objects.requireNonNull(adapter);
        boolean changed;
        // Counts checked rows across the whole owner, not only visible ones. Example: with two
        // checked, tapping a checked row unchecks it; with one checked, tapping it only shows the
        // toast; with none, the tap checks the row.
        int checkedCount = item.owner.getCheckedOrientations().length;
        if (checkedCount <= 0) {
            item.checked = true;
            changed = true;
        } else if (checkedCount == 1 && item.checked) {
            // The last checked orientation cannot be unchecked.
            Toast.makeText(item.owner.context, R.string.settings_order_toast_minimum, Toast.LENGTH_LONG).show();
            changed = false;
        } else {
            item.checked = !item.checked;
            changed = true;
        }
        if (changed) {
            adapter.notifyItemChanged(position);
        }
    }
}
