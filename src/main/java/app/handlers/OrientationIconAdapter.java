package app.handlers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallario.app.R;
import com.tallario.app.activities.SmartCameraActivity;

import app.guideline.model.OrderRecord;
import plugin.order.list.adapter.DelegateAdapter;

import java.util.List;

/**
 * Binds orientation icons for a list of items. Every item must be an OrderRecord, or binding
 * throws.
 */
public final class OrientationIconAdapter implements DelegateAdapter.AdapterDelegate {
   public final List items;
   public final SmartCameraActivity.OrientationHolder holder;
   public final RecyclerView recyclerView;
   public final d.u.b.a0 layoutManager;

   @Override
   public final RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, int i) {
      View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_orientation_icon, viewGroup, false);
      return new SmartCameraActivity.OrientationIconHolder(view);
   }

   @Override
   public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int i, DelegateAdapter delegateAdapter) {
      SmartCameraActivity.OrientationIconHolder iconHolder = (SmartCameraActivity.OrientationIconHolder) viewHolder;
      OrderRecord record = (OrderRecord) this.items.get(i);
      // Selection follows the adapter's selectedPosition, so changing it only shows after a
      // rebind.
      iconHolder.itemView.setSelected(delegateAdapter.selectedPosition == i);
      iconHolder.iconView.setImageResource(record.orientation.getIconResId());
      // The marker is visible only for completed records.
      iconHolder.completedMarker.setVisibility(!record.isCompleted() ? View.GONE : View.VISIBLE);
      View clickArea = iconHolder.clickArea;
      // A new listener on every bind keeps its position equal to the index just bound.
      clickArea.setOnClickListener(new OrientationClickListener(this.holder, this.recyclerView, this.layoutManager, delegateAdapter, this.items, i));
      // The click area copies the selection frame's selected state, not the item view's.
      iconHolder.clickArea.setSelected(iconHolder.selectionFrame.isSelected());
   }

   @Override
   public final int getCount() {
      return this.items.size();
   }

   public OrientationIconAdapter(List list, SmartCameraActivity.OrientationHolder orientationHolder, RecyclerView recyclerView, d.u.b.a0 a0Var) {
      this.items = list;
      this.holder = orientationHolder;
      this.recyclerView = recyclerView;
      this.layoutManager = a0Var;
   }
}
