package app.handlers;

import com.tallario.app.activities.SettingsAccountActivity;
import com.tallario.mobile.plugins.main.remote.UserConfig;

import app.prefs.UserConfigStore;

public class AccountConfigLoadListener implements UserConfig.OnLoadEventListener {
   public final SettingsAccountActivity activity;

   @Override
   public void onInvalidTokenError(String token) {
   }

   public AccountConfigLoadListener(SettingsAccountActivity settingsAccountActivity) {
      this.activity = settingsAccountActivity;
   }

   @Override
   public void onProgressChanged(boolean inProgress) {
   }

   @Override
   public void onError() {
   }

   @Override
   public void onLoaded(String token, UserConfig userConfig) {
      // Both fields are cleared first. This listener then keeps the stored location and leaves
      // pendingGuideline null.
      this.activity.pendingLocation = null;
      this.activity.pendingGuideline = null;
      if (userConfig != null) {
         // Loaded before selectLocation runs. A null config skips both steps.
         this.activity.pendingLocation = UserConfigStore.getLocationId();
         this.activity.selectLocation(token, userConfig);
      }
   }

   @Override
   public void onNetworkError() {
   }
}
