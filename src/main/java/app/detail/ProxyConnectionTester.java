package app.detail;

import com.tallario.mobile.plugins.main.activities.SettingsProxyActivity;
import com.tallario.mobile.plugins.main.sync.PluginSyncService;

import app.camera.overlay.prefs.Prefs;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public final class ProxyConnectionTester implements Runnable {

    public final SettingsProxyActivity activity;
    public final int proxyType;
    public final String host;
    public final int port;
    public final String username;
    public final String password;
    public final SettingsProxyActivity.ProxyCallback failureCallback;

    public ProxyConnectionTester(SettingsProxyActivity activity, int proxyType, String host, int port, String username, String password, SettingsProxyActivity.ProxyCallback failureCallback) {
        this.activity = activity;
        this.proxyType = proxyType;
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.failureCallback = failureCallback;
    }

    @Override
    public void run() {
        Proxy proxy = PluginSyncService.createProxy(this.proxyType, this.host, this.port);
        k.c_2 authenticator = PluginSyncService.createCredentials(this.username, this.password);

        k.c0.a builder = new k.c0.a();
        builder.a(10L, TimeUnit.SECONDS);
        builder.d(10L, TimeUnit.SECONDS);
        builder.c(10L, TimeUnit.SECONDS);
        boolean proxyChanged = !j.j.b.d_2.a(proxy, builder.l);
        builder.l = proxy;
        builder.b(authenticator);

        k.c0 httpClient = new k.c0(builder);
        k.e0.a requestBuilder = new k.e0.a();
        requestBuilder.g("https://api.photo-service.example/vehicle/composition");
        requestBuilder.c();

        k.e0 request = requestBuilder.b();

        // Probe the API through the proxy; the settings are stored only when it answers.
        try {
            k.h0 response = ((k.m0.g.e_2) httpClient.b(request)).e();

            // Success needs both r() and a non-null k. Anything else is turned into an exception
            // so that every failure takes the single catch path.
            if (response.r() && response.k != null) {
                activity.applyState(false, true, false);

                // Type and port are written as strings to the second store, where getProxyType and
                // getProxyPort parse them back. A write failure there is ignored, so the remaining
                // values are still saved.
                try {
                    f.a.a.a.b.b(Prefs.appContext, "PREF_SETTINGS_PROXY_TYPE",
                            String.valueOf(this.proxyType));
                } catch (f.a.a.a.c_2 e) { /* ignore */ }

                // Host, username and password go to the plain preferences.
                Prefs.putStringViaContext("PREF_SETTINGS_PROXY_HOST", this.host);

                try {
                    f.a.a.a.b.b(Prefs.appContext, "PREF_SETTINGS_PROXY_PORT",
                            String.valueOf(this.port));
                } catch (f.a.a.a.c_2 e) { /* ignore */ }

                Prefs.putStringViaContext("PREF_SETTINGS_PROXY_USR", this.username);
                Prefs.putStringViaContext("PREF_SETTINGS_PROXY_PWD", this.password);
            } else {
                throw new RuntimeException("Connection failed");
            }
        } catch (Exception ignore) {
            // Any exception lands here, including one thrown while saving after the success state
            // was applied. In that case the form switches from success to failure.
            activity.runOnUiThread(new EnableButtonTask(this.activity, this.failureCallback));
            activity.applyState(true, false, false);
        }
    }
}
