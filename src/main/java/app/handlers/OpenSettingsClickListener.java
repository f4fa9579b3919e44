/*
 * Button handler on the permissions screen that delegates to openAppSettings. The clicked view is
 * ignored, so one listener can serve any number of views.
 */
package app.handlers;

import android.view.View;

import com.tallario.app.activities.PermissionsActivity;

public final class OpenSettingsClickListener implements View.OnClickListener {
   public final PermissionsActivity activity;

   @Override
   public final void onClick(View view) {
      // Every click opens the app settings directly, so repeated taps open them repeatedly.
      this.activity.openAppSettings();
   }

   public OpenSettingsClickListener(PermissionsActivity permissionsActivity) {
      this.activity = permissionsActivity;
   }
}
