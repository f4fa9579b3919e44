/*
 * Handles the vehicle-list load during AuthActivity setup. A completed load resets and proceeds,
 * while every failure callback sends the user to the main screen. Progress start sets the title to
 * the vehicle-loading text.
 */
package app.handlers;

import android.widget.TextView;

import com.tallario.app.R;
import com.tallario.app.activities.AuthActivity;
import com.tallario.mobile.plugins.main.remote.RemoteVehicles;

import app.guideline.model.Vehicle;
import app.prefs.UserSessionPrefs;

import java.util.List;

public class AuthVehiclesListener implements RemoteVehicles.OnLoadEventListener {
   public final AuthActivity activity;

   @Override
   public void onInvalidRemote() {
      // An invalid remote is the only failure path that also clears the stored user config before
      // goToMain.
      UserSessionPrefs.clearUserConfig();
      this.activity.goToMain();
   }

   @Override
   public void onLoaded(List<Vehicle> list) {
      this.activity.resetAndProceed();
   }

   @Override
   public void onProgressChanged(boolean inProgress) {
      if (inProgress) {
         TextView statusText = this.activity.progressTitle;
         if (statusText != null) {
            statusText.setText(R.string.auth_load_vehicles);
         }
      }
   }

   public AuthVehiclesListener(AuthActivity authActivity) {
      this.activity = authActivity;
   }

   @Override
   public void onError() {
      this.activity.goToMain();
   }

   @Override
   public void onUnauthorizedError() {
      this.activity.goToMain();
   }

   @Override
   public void onNetworkError() {
      this.activity.goToMain();
   }
}
