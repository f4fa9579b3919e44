/*
 * Acts as the proxy callback and re-checks the settings form. validateInput always resets the
 * activity state first, then sets the validate button's enabled state. It returns true, and
 * enables the button, only when the button exists, the caller passed true and all four field
 * checks pass. Every other path returns false.
 */
package app.detail;

import com.tallario.mobile.plugins.main.activities.SettingsProxyActivity;

public final class SettingsValidator implements SettingsProxyActivity.ProxyCallback {

    public final SettingsProxyActivity activity;

    public SettingsValidator(SettingsProxyActivity a) {
        activity = a;
    }

    public final boolean validateInput(boolean valid) {
        SettingsProxyActivity activity = this.activity;
        activity.applyState(false, false, false);

        if (activity.validateButton != null) {
            if (valid) {
                try {
                    String host = activity.hostLayout.getEditText().getText().toString().trim();
                    String port = activity.portLayout.getEditText().getText().toString().trim();
                    String username = activity.usernameLayout.getEditText().getText().toString().trim();
                    String password = activity.passwordLayout.getEditText().getText().toString().trim();
                    // The port is checked as the raw trimmed text here, and an exception while
                    // reading any field counts the same as a failed check.
                    valid = activity.hostValidator.validate(host)
                            && activity.portValidator.validate(port)
                            && activity.emptyValidator.validate(username)
                            && activity.emptyValidator.validate(password);
                    if (!valid) {
                        throw new RuntimeException();
                    }
                } catch (Exception ex) {
                    activity.validateButton.setEnabled(false);
                    return false;
                }
                activity.validateButton.setEnabled(true);
                return true;
            } else {
                // When the caller passes false, the fields are not read at all.
                activity.validateButton.setEnabled(false);
            }
        }

        return false;
    }
}
