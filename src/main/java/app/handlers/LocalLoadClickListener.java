/*
 * On click, reads the saved session token, refreshes the settings views for it with the flags
 * false, true, and then starts a config load for that token.
 */
package app.handlers;

import android.view.View;

import com.tallario.app.activities.SettingsAccountActivity;
import com.tallario.mobile.plugins.main.remote.UserConfig;

import app.prefs.UserSessionPrefs;

/** Handles the click event for local config load. */
public final class LocalLoadClickListener implements View.OnClickListener {
    public final SettingsAccountActivity activity;

    public LocalLoadClickListener(SettingsAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String token = UserSessionPrefs.getToken();
        // The views are updated before the load starts, so this update always comes before any
        // result reaches the listener. The remote button passes the opposite flags.
        activity.updateViews(token, false, true);
        // The result arrives through AccountConfigLoadListener.
        UserConfig.loadFor(activity, token, new AccountConfigLoadListener(activity));
    }
}
