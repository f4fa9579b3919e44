package app.handlers;

import android.view.View;

import com.tallario.app.activities.SettingsAccountActivity;

import app.dao.AppDataAccess;
import app.prefs.UserSessionPrefs;

/** Handles the logout click event. */
public final class LogoutClickListener implements View.OnClickListener {
    public final SettingsAccountActivity activity;

    public LogoutClickListener(SettingsAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clears the stored config and session, then puts the default order configs back.
        UserSessionPrefs.clearUserConfig();
        UserSessionPrefs.logout();
        AppDataAccess.saveOrderConfigs(AppDataAccess.createDefaultCombinations());
        // Activity state is dropped before showSignedOut, so the view shows no account.
        activity.pendingLocation = null;
        activity.pendingGuideline = null;
        activity.showSignedOut();
    }
}
