/*
 * Builds and binds the orientation icon rows for SmartCameraActivity's RecyclerView. Each row
 * shows one OrderRecord from items: its orientation icon, a check mark once it has an original,
 * and a selected state taken from the adapter's selectedPosition. Every bind installs a fresh
 * OrientationClickListener carrying the shared holder, recycler view, snap helper and the row's
 * position.
 */
package app.handlers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.tallario.app.R;
import com.tallario.app.activities.SmartCameraActivity;

import app.guideline.model.OrderRecord;
import plugin.order.list.adapter.DelegateAdapter;

import java.util.List;

public final class OrientationIconAdapter implements DelegateAdapter.AdapterDelegate {
   public final List items;
   public final SmartCameraActivity.ActivityAccess holder;
   public final RecyclerView recyclerView;
   public final SnapHelper snapHelper;

   @Override
   public final RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, int i) {
      // attachToRoot is false because RecyclerView adds the view itself.
      View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_orientation_icon, viewGroup, false);
      return new SmartCameraActivity.OrientationViewHolder(view);
   }

   @Override
   public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int i, DelegateAdapter delegateAdapter) {
      SmartCameraActivity.OrientationViewHolder iconHolder = (SmartCameraActivity.OrientationViewHolder) viewHolder;
      OrderRecord record = (OrderRecord) this.items.get(i);
      // A row is selected only when selectedPosition equals its index. For example,
      // selectedPosition 2 highlights row 2 and clears a recycled row 0.
      iconHolder.itemView.setSelected(delegateAdapter.selectedPosition == i);
      iconHolder.icon.setImageResource(record.orientationType.getIconResId());
      iconHolder.checkMark.setVisibility(!record.hasOriginal() ? View.GONE : View.VISIBLE);
      View clickArea = iconHolder.container;
      clickArea.setOnClickListener(new OrientationClickListener(this.holder, this.recyclerView, this.snapHelper, delegateAdapter, this.items, i));
      // Copies itemRoot's current selected state onto the click area.
      iconHolder.container.setSelected(iconHolder.itemRoot.isSelected());
   }

   @Override
   public final int getCount() {
      // The row count comes straight from items, so items must not change without notifying the
      // adapter.
      return this.items.size();
   }

   public OrientationIconAdapter(List items, SmartCameraActivity.ActivityAccess orientationHolder, RecyclerView recyclerView, SnapHelper snapHelper) {
      this.items = items;
      this.holder = orientationHolder;
      this.recyclerView = recyclerView;
      this.snapHelper = snapHelper;
   }
}
