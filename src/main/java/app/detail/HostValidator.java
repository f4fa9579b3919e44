package app.detail;

import com.tallario.mobile.plugins.main.activities.SettingsProxyActivity;

/**
 * Accepts a host if storageMode accepts it as an IP address, otherwise as a domain name.
 */
public final class HostValidator implements SettingsProxyActivity.InputValidator {

    public final SettingsProxyActivity activity;

    public HostValidator(SettingsProxyActivity a) {
        activity = a;
    }

    @Override
    public final boolean validate(String host) {
        SettingsProxyActivity activity = this.activity;
        // An IPv4 or IPv6 address (with an optional zone id and prefix length), otherwise a domain
        // name with a known top-level domain.
        return activity.storageMode.isValid(host) || activity.storage.isValid(host);
    }
}
