/*
 * Dialog button handler on the account settings screen that ends the session, shows the signed-out
 * view, puts the held text back into the edit field and closes the dialog.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tallario.app.activities.SettingsAccountActivity;

import app.prefs.UserSessionPrefs;

/** Handles the edit text action dismissal. */
public final class EditTextDismissListener implements DialogInterface.OnClickListener {
    public final SettingsAccountActivity activity;
    public final EditText editText;
    public final String text;

    public EditTextDismissListener(SettingsAccountActivity activity, EditText editText,
                                   String text) {
        this.activity = activity;
        this.editText = editText;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the session is ended here; unlike the cancel listeners, the stored user config is
        // kept.
        UserSessionPrefs.logout();
        activity.showSignedOut();
        editText.setText(text);
        dialog.dismiss();
    }
}
