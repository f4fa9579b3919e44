package app.handlers;

import android.view.View;

import com.tallario.app.activities.MainActivity;

import plugin.order.list.adapter.BaseListAdapter;

/**
 * Re-reads the list row of the synced order, then shows the sync indicator only while there is an order id.
 */
public final class TextVisibilityUpdater implements Runnable {
   public final MainActivity activity;
   public final String text;

   @Override
   public final void run() {
      BaseListAdapter adapter = this.activity.pluginFragment != null ? this.activity.pluginFragment.loader : null;
      if (adapter != null) {
         adapter.updateItem(this.text);
      }
      // Null and empty text both count as no text, so either one hides the indicator.
      boolean hasText = this.text != null && !this.text.isEmpty();
      View indicator = this.activity.progressLayout;
      if (indicator != null) {
         indicator.setVisibility(hasText ? View.VISIBLE : View.GONE);
      }
   }

   public TextVisibilityUpdater(MainActivity activity, String text) {
      this.activity = activity;
      this.text = text;
   }
}
