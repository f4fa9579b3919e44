/*
 * Handles a user config load on the account settings screen. A loaded config goes to
 * SettingsAccountActivity.selectLocation, with the stored guideline id staged in pendingGuideline.
 * The error, invalid-token, network and progress callbacks do nothing.
 */
package app.handlers;

import com.tallario.app.activities.SettingsAccountActivity;
import com.tallario.mobile.plugins.main.remote.UserConfig;

import app.dao.AppDataAccess;

public class AccountConfigEventListener implements UserConfig.OnLoadEventListener {
   public final SettingsAccountActivity activity;

   @Override
   public void onError() {
   }

   @Override
   public void onInvalidTokenError(String token) {
   }

   public AccountConfigEventListener(SettingsAccountActivity settingsAccountActivity) {
      this.activity = settingsAccountActivity;
   }

   @Override
   public void onProgressChanged(boolean inProgress) {
   }

   @Override
   public void onNetworkError() {
   }

   @Override
   public void onLoaded(String token, UserConfig userConfig) {
      // Both fields are cleared on every load. A null config leaves both null, and pendingLocation
      // stays null even when a config arrives.
      this.activity.pendingLocation = null;
      this.activity.pendingGuideline = null;
      if (userConfig != null) {
         // The id is set before selectLocation runs.
         this.activity.pendingGuideline = AppDataAccess.getGuidelineId();
         this.activity.selectLocation(token, userConfig);
      }
   }
}
