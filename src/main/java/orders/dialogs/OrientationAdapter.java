/*
 * Supplies a DelegateAdapter with one grid cell per orientation type in the given list. Each cell
 * shows the type's icon and name. When tapped, it hands that type to OrientationDialog through
 * OrientationClickListener. The list is used as given, so its order is the grid's order and
 * getCount follows its size.
 */
package orders.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallario.app.R;
import com.tallario.mobile.plugin.types.OrientationType;

import plugin.order.list.adapter.DelegateAdapter;

import java.util.List;

public final class OrientationAdapter implements DelegateAdapter.AdapterDelegate {
    public final List orientations;
    public final OrientationDialog dialog;

    @Override
    final public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // The view is inflated against the parent but not attached, because RecyclerView attaches
        // it itself.
        View view = layoutInflater.inflate(R.layout.com_tallario_mobile_plugins_main_item_detail_add_orientation, viewGroup, false);
        return new OrientationDialog.OrientationViewHolder(view);
    }

    @Override
    final public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, DelegateAdapter adapter) {
        OrientationDialog.OrientationViewHolder orientationHolder = (OrientationDialog.OrientationViewHolder) viewHolder;
        // The list is raw, so each element must be an OrientationType or this cast throws.
        OrientationType orientation = (OrientationType) this.orientations.get(position);
        orientationHolder.iconView.setImageResource(orientation.getIconResId());
        orientationHolder.nameView.setText(orientation.getName());
        // A new listener is set on every bind because recycled cells move to other positions and
        // must report their current type.
        orientationHolder.root.setOnClickListener(new OrientationClickListener(this.dialog, orientation));
    }

    @Override
    final public int getCount() {
        return this.orientations.size();
    }

    /**
     * The list is stored by reference, not copied. Later changes to it show only after the adapter
     * is notified.
     */
    public OrientationAdapter(List list, OrientationDialog orientationDialog) {
        this.orientations = list;
        this.dialog = orientationDialog;
    }
}
