/*
 * Handles the account chooser being dismissed without a choice: the settings screen either redraws
 * for the identifier it held or clears the stored config and session and shows the signed-out
 * state.
 */
package app.handlers;

import android.content.DialogInterface;

import com.tallario.app.activities.SettingsAccountActivity;

import app.prefs.UserSessionPrefs;

/** Handles the select account dismissal event. */
public final class AccountCancelListener implements DialogInterface.OnCancelListener {
    public final SettingsAccountActivity activity;
    /**
     * True keeps the current account when the dialog is dismissed. False clears the stored user
     * config, ends the session and shows the signed-out view, in that order.
     */
    public final boolean reloadOnCancel;
    public final String identifier;

    public AccountCancelListener(SettingsAccountActivity activity, boolean reloadOnCancel,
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
