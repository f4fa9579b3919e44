package app.handlers;

import android.view.View;

import com.tallario.app.activities.MainActivity;

import plugin.order.list.adapter.BaseListAdapter;

/**
 * Updates the list adapter's text, then shows the text indicator only when there is text.
 */
public final class TextVisibilityUpdater implements Runnable {
   public final MainActivity activity;
   public final String text;

   @Override
   public final void run() {
      BaseListAdapter adapter = this.activity.listHost.adapter;
      if (adapter != null) {
         adapter.applyText(this.text);
      }
      // Null and empty text both count as no text, so either one hides the indicator.
      boolean hasText = this.text != null && !this.text.isEmpty();
      View indicator = this.activity.textIndicatorView;
      if (indicator != null) {
         indicator.setVisibility(hasText ? View.VISIBLE : View.GONE);
      }
   }

   public TextVisibilityUpdater(MainActivity activity, String str) {
      this.activity = activity;
      this.text = str;
   }
}
