/*
 * Task that hides SmartCameraActivity's toast view by setting it GONE, so it takes no layout
 * space. A null view is skipped.
 */
package app.handlers;

import android.view.View;

import com.tallario.app.activities.SmartCameraActivity;

public final class HideViewRunnable implements Runnable {
   public final SmartCameraActivity activity;

   @Override
   public final void run() {
      View overlay = this.activity.toastView;
      if (overlay != null) {
         overlay.setVisibility(View.GONE);
      }
   }

   public HideViewRunnable(SmartCameraActivity smartCameraActivity) {
      this.activity = smartCameraActivity;
   }
}
