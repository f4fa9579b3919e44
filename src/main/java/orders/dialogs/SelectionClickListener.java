/*
 * Ties one row's value and position to a click. When the row is tapped, both go to the given
 * selection listener, such as SelectionCallbackBridge.
 */
package orders.dialogs;

import android.view.View;

public final class SelectionClickListener implements View.OnClickListener {
    public final BottomSheetListDialog.OnItemSelectedListener listener;
    public final String value;
    public final int position;

    @Override
    public final void onClick(View it) {
        this.listener.onItemSelected(this.value, this.position);
    }

    public SelectionClickListener(BottomSheetListDialog.OnItemSelectedListener listener, String value, int position) {
        this.listener = listener;
        this.value = value;
        this.position = position;
    }
}
