/*
 * On click, reads the saved session token, refreshes the settings views with the flags true,
 * false, and starts a config load whose result goes to a separate event listener.
 */
package app.handlers;

import android.view.View;

import com.tallario.app.activities.SettingsAccountActivity;
import com.tallario.mobile.plugins.main.remote.UserConfig;

import app.prefs.UserSessionPrefs;

/** Handles the load from remote click listener. */
public final class RemoteLoadClickListener implements View.OnClickListener {
    public final SettingsAccountActivity activity;

    public RemoteLoadClickListener(SettingsAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String token = UserSessionPrefs.getToken();
        // The views are updated before the load begins, which mirrors the local button but sets
        // the other flag.
        activity.updateViews(token, true, false);
        // The result arrives through AccountConfigEventListener.
        UserConfig.loadFor(activity, token, new AccountConfigEventListener(activity));
    }
}
