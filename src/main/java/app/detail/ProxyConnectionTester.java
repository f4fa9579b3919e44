/*
 * Tests proxy settings by sending one GET through a client built with that proxy and its
 * credentials, and saves the settings only on a successful answer. On success it calls
 * applyState(false, true, false), then writes the type and port with SecurePreferences and the
 * host, username and password with Prefs.putSecureString. On failure it posts the failure callback
 * to the UI thread through EnableButtonTask and then calls applyState(true, false, false). Android
 * rejects network calls on the main thread, so run() must execute off it.
 */
package app.detail;

import com.tallario.mobile.plugins.main.activities.SettingsProxyActivity;
import com.tallario.mobile.plugins.main.sync.PluginSyncService;

import app.camera.overlay.prefs.Prefs;

import de.adorsys.android.securestoragelibrary.SecurePreferences;
import de.adorsys.android.securestoragelibrary.SecureStorageException;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
        // The Proxy and Authenticator are built by PluginSyncService helpers from the values
        // captured at construction.
        Proxy proxy = PluginSyncService.createProxy(this.proxyType, this.host, this.port);
        Authenticator authenticator = PluginSyncService.createCredentials(this.username, this.password);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, write and read are each capped at 10 seconds, so an unreachable proxy fails
        // after a bounded wait.
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        builder.proxy(proxy);
        builder.proxyAuthenticator(authenticator);

        OkHttpClient httpClient = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        // The target is a fixed path under a base URL read from a system property, with a built-in
        // fallback when the property is unset.
        requestBuilder.url(System.getProperty("tallario.api.photo", "https://api.photo-service.example") + "/vehicle/composition");
        requestBuilder.get();

        Request request = requestBuilder.build();

        // Probe the API through the proxy; the settings are stored only when it answers.
        try (Response response = httpClient.newCall(request).execute()) {
            // The response, and with it its connection, is closed when this block ends.

            // Success needs both a 2xx code and a body. Anything else is turned into an exception
            // so that every failure takes the single catch path.
            if (response.isSuccessful() && response.body() != null) {
                // The success state is applied before any value is stored. An exception from a
                // later storing step still reaches the failure path below.
                activity.applyState(false, true, false);

                // A SecureStorageException while saving the type or port is swallowed, so the
                // remaining values are still written.
                try {
                    SecurePreferences.setValue(Prefs.appContext, "PREF_SETTINGS_PROXY_TYPE",
                            String.valueOf(this.proxyType));
                } catch (SecureStorageException e) { /* ignore */ }

                // Host, username and password go to the same secure store.
                Prefs.putSecureString("PREF_SETTINGS_PROXY_HOST", this.host);

                try {
                    SecurePreferences.setValue(Prefs.appContext, "PREF_SETTINGS_PROXY_PORT",
                            String.valueOf(this.port));
                } catch (SecureStorageException e) { /* ignore */ }

                Prefs.putSecureString("PREF_SETTINGS_PROXY_USR", this.username);
                Prefs.putSecureString("PREF_SETTINGS_PROXY_PWD", this.password);
            } else {
                throw new RuntimeException("Connection failed");
            }
        } catch (Exception ignore) {
            // The failure callback goes through runOnUiThread, while applyState is called directly
            // from this thread.
            activity.runOnUiThread(new EnableButtonTask(this.activity, this.failureCallback));
            activity.applyState(true, false, false);
        }
    }
}
