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
        // Clears the stored config and session, then switches data access back to the default
        // instance.
        UserSessionPrefs.clearUserConfig();
        UserSessionPrefs.logout();
        AppDataAccess.setCurrent(AppDataAccess.getDefault());
        // Activity state is dropped before showEmptyView, so the view shows no account.
        activity.currentIdentifier = null;
        activity.currentConfig = null;
        activity.showEmptyView();
    }
}
