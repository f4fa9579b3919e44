/*
 * Checks input against the port pattern kept by the settings activity. portPattern is read on
 * every call, so it must be set before any validation runs.
 */
package app.detail;

import com.tallario.mobile.plugins.main.activities.SettingsProxyActivity;

public final class ProxyPortValidator implements SettingsProxyActivity.InputValidator {

    public final SettingsProxyActivity activity;

    public ProxyPortValidator(SettingsProxyActivity activity) {
        this.activity = activity;
    }

    /**
     * Uses matches(), so the whole input must fit portPattern and a partial match is rejected. A
     * null input throws.
     */
    @Override
    public boolean validate(String input) {
        return this.activity.portPattern.matcher(input).matches();
    }
}
