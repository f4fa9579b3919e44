/*
 * Click handler for a SmartCameraActivity view that calls the activity's own onBackPressed, so it
 * acts the same as the back button.
 */
package app.handlers;

import android.view.View;

import com.tallario.app.activities.SmartCameraActivity;

public final class BackPressClickListener implements View.OnClickListener {
   public final SmartCameraActivity activity;

   @Override
   public final void onClick(View view) {
      this.activity.onBackPressed();
   }

   public BackPressClickListener(SmartCameraActivity smartCameraActivity) {
      this.activity = smartCameraActivity;
   }
}
