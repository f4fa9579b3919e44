/*
 * Drives the config-loading step of AuthActivity. A successful load stores the token and applies
 * the config. An error, an invalid token, a network failure or a null config each end setup
 * through AuthActivity.finishSetup. While loading, the progress title shows the config-loading
 * text.
 */
package app.handlers;

import android.widget.TextView;

import com.tallario.app.R;
import com.tallario.app.activities.AuthActivity;
import com.tallario.mobile.plugins.main.remote.UserConfig;

import app.prefs.UserSessionPrefs;

public class AuthConfigListener implements UserConfig.OnLoadEventListener {
   public final AuthActivity activity;

   @Override
   public void onError() {
      AuthActivity.finishSetup(this.activity);
   }

   public AuthConfigListener(AuthActivity authActivity) {
      this.activity = authActivity;
   }

   @Override
   public void onLoaded(String token, UserConfig userConfig) {
      // The token is saved even when the config is null, before setup is finished.
      UserSessionPrefs.setToken(token);
      if (userConfig != null) {
         this.activity.applyUserConfig(userConfig);
      } else {
         AuthActivity.finishSetup(this.activity);
      }
   }

   @Override
   public void onInvalidTokenError(String token) {
      AuthActivity.finishSetup(this.activity);
   }

   @Override
   public void onNetworkError() {
      AuthActivity.finishSetup(this.activity);
   }

   @Override
   public void onProgressChanged(boolean inProgress) {
      // Only the start of progress changes the text, and a missing title view is skipped.
      if (inProgress) {
         TextView statusText = this.activity.progressTitle;
         if (statusText != null) {
            statusText.setText(R.string.auth_load_config);
         }
      }
   }
}
