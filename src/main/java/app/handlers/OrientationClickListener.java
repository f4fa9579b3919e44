/*
 * Click handler for one orientation icon in SmartCameraActivity's strip. It captures at bind time
 * everything the selection needs, including the row's position. On click it passes all of it to
 * OrientationViewHolder.bindSelection, which does the work.
 */
package app.handlers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.tallario.app.activities.SmartCameraActivity;

import plugin.order.list.adapter.DelegateAdapter;

import java.util.List;

public final class OrientationClickListener implements View.OnClickListener {
   public final SmartCameraActivity.ActivityAccess holder;
   public final RecyclerView recyclerView;
   public final SnapHelper snapHelper;
   public final DelegateAdapter adapter;
   public final List items;
   /**
    * Fixed at bind time. Each rebind of the row installs a new listener carrying the row's current
    * position.
    */
   public final int position;

   @Override
   public final void onClick(View view) {
      SmartCameraActivity.OrientationViewHolder.bindSelection(this.holder, this.recyclerView, this.snapHelper, this.adapter, this.items, this.position);
   }

   public OrientationClickListener(SmartCameraActivity.ActivityAccess orientationHolder, RecyclerView recyclerView, SnapHelper snapHelper, DelegateAdapter delegateAdapter, List items, int position) {
      this.holder = orientationHolder;
      this.recyclerView = recyclerView;
      this.snapHelper = snapHelper;
      this.adapter = delegateAdapter;
      this.items = items;
      this.position = position;
   }
}
