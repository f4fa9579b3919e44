/*
 * Shows a bottom sheet with an optional title and a vertical list of strings, built anew on every
 * show() call. show() inflates the layout and fills the title only when it is non-empty. It
 * attaches a ListItemAdapter over the same items list only when a listener is set, then sets the
 * content view and displays the sheet. Because show() reads the public title and listener fields,
 * callers must assign them before calling show(). If the inflater service or the inflated view is
 * null, show() returns without calling super.show(), so nothing appears.
 */
package orders.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallario.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import plugin.order.list.adapter.DelegateAdapter;

public class BottomSheetListDialog extends BottomSheetDialog {

    /**
     * Optional heading: when it is null or empty, show() leaves the title view at whatever
     * visibility the layout gives it.
     */
    public String title;

    public OnItemSelectedListener listener;

    public final Context context;

    /**
     * The same list object is handed to ListItemAdapter, so the adapter reads whatever this list
     * holds at bind time.
     */
    public final List<String> items;

    public interface OnItemSelectedListener {
        void onItemSelected(String item, int position);
    }

    public BottomSheetListDialog(Context context, List<String> list) {
        super(context);
        this.context = context;
        this.items = list;
    }

    public BottomSheetListDialog(Context context, List<String> list, String title) {
        this(context, list);
        this.title = title;
    }

    @Override
    public void show() {
        View view;
        TextView textView;
        RecyclerView recyclerView;
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root gives the view no parent-derived layout params, which is why
        // the next line sets match-parent width and wrap-content height explicitly.
        if (layoutInflater != null && (view = layoutInflater.inflate(R.layout.com_tallario_mobile_plugins_main_bottom_sheet_list_dialog, null)) != null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            String str = this.title;
            if (!(str == null || str.isEmpty() || (textView = (AppCompatTextView) view.findViewById(R.id.bottom_sheet_list_dialog_text_view)) == null)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(this.title);
            }
            // The list is only shown when someone listens for the selection.
            if (this.listener != null && (recyclerView = view.findViewById(R.id.bottom_sheet_list_dialog_recycler_view)) != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                // The adapter gets this same items list, and taps reach the listener through
                // SelectionCallbackBridge.
                recyclerView.setAdapter(new DelegateAdapter<>(new ListItemAdapter(this.items, new SelectionCallbackBridge(this))));
            }
            // Each show() call replaces the content view with a freshly inflated one, so title or
            // listener changes made between calls take effect.
            setContentView(view);
            super.show();
        }
    }

    /**
     * Holds one list row; the item layout is expected to contain a view with android.R.id.text1,
     * since that is where ListItemAdapter writes the string.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_VIEW_TYPE = 0;
        public final View itemView;
        public final TextView textView;

        public ItemViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.textView = view.findViewById(android.R.id.text1);
        }
    }
}
