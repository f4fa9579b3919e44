/*
 * Refreshes the validate button. validateInput(true) resets the activity state and re-runs the
 * host, port, username and password checks, so the button ends up enabled only when all four pass.
 * The callback must be a SettingsValidator.
 */
package app.detail;

import com.tallario.mobile.plugins.main.activities.SettingsProxyActivity;

public final class EnableButtonTask implements Runnable {

    public final SettingsProxyActivity activity;
    public final SettingsProxyActivity.ProxyCallback callback;

    public EnableButtonTask(SettingsProxyActivity a, SettingsProxyActivity.ProxyCallback c) {
        activity = a;
        callback = c;
    }

    @Override
    public final void run() {
        SettingsProxyActivity activity = this.activity;
        SettingsProxyActivity.ProxyCallback callback = this.callback;
        activity.validateButton.setEnabled(((SettingsValidator) callback).validateInput(true));
    }
}
