/*
 * Flash button handler for SmartCameraActivity. Each click moves flashMode one step modulo three
 * (2 becomes 0) and saves it in prefs. It then applies the mode and refreshes the icon.
 */
package app.handlers;

import android.view.View;

import com.tallario.app.activities.SmartCameraActivity;

import app.camera.overlay.prefs.Prefs;

public final class FlashModeToggleListener implements View.OnClickListener {
   public final SmartCameraActivity activity;

   @Override
   public final void onClick(View view) {
      // cycles through the three flash modes and stores the new one
      Prefs.putInt("PREF_USER_CAMERA_SETTINGS_FLASH_MODE", this.activity.flashMode = ++this.activity.flashMode % 3);
      // Runs after storing, so the camera and icon match the saved mode.
      this.activity.applyFlashMode(this.activity.flashMode);
      this.activity.updateFlashIcon();
   }

   public FlashModeToggleListener(SmartCameraActivity activity) {
      this.activity = activity;
   }
}
