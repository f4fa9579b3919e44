/*
 * Handles the settings dialog being cancelled: the screen either redraws for the held identifier
 * or drops the stored config and session and shows the signed-out state.
 */
package app.handlers;

import android.content.DialogInterface;

import com.tallario.app.activities.SettingsAccountActivity;

import app.prefs.UserSessionPrefs;

/** Handles the settings cancellation event. */
public final class SettingsCancelListener implements DialogInterface.OnCancelListener {
    public final SettingsAccountActivity activity;
    /**
     * When true, cancelling only redraws the views. When false, the user config is cleared before
     * logout and only then is the signed-out view shown.
     */
    public final boolean reloadOnCancel;
    public final String identifier;

    public SettingsCancelListener(SettingsAccountActivity activity, boolean reloadOnCancel,
                                  String identifier) {
        this.activity = activity;
        this.reloadOnCancel = reloadOnCancel;
        this.identifier = identifier;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (reloadOnCancel) {
            activity.updateViews(identifier, false, false);
        } else {
            UserSessionPrefs.clearUserConfig();
            UserSessionPrefs.logout();
            activity.showSignedOut();
        }
    }
}
