/*
 * Supplies DelegateAdapter with one row per string in the dialog's list. Each bound row gets the
 * string as its text and a SelectionClickListener carrying the listener, that string and its
 * position. getCount reads the list size on each call, so it follows the list's current contents.
 */
package orders.dialogs;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallario.app.R;

import java.util.List;

import plugin.order.list.adapter.DelegateAdapter;

public final class ListItemAdapter implements DelegateAdapter.AdapterDelegate {

    public final List items;

    public final BottomSheetListDialog.OnItemSelectedListener listener;

    public ListItemAdapter(List list, BottomSheetListDialog.OnItemSelectedListener listener) {
        this.items = list;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params while leaving attachment to RecyclerView.
        return new BottomSheetListDialog.ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.com_tallario_mobile_plugins_main_bottom_sheet_list_dialog_item, viewGroup, false));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, DelegateAdapter adapter) {
        // The list is raw, so each element must be a String or this cast throws. For example,
        // binding position 2 of ["A","B","C"] shows "C".
        String str = (String) this.items.get(position);
        ((BottomSheetListDialog.ItemViewHolder) viewHolder).textView.setText(str);
        // A new click listener is set on every bind, so a recycled row never keeps the string or
        // position of the item it showed before.
        viewHolder.itemView.setOnClickListener(new SelectionClickListener(this.listener, str, position));
    }

    @Override
    public int getCount() {
        return this.items.size();
    }
}
