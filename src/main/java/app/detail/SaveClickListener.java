/*
 * Handles the save tap on the proxy settings screen. It disables the button, reads and trims the
 * host, port, username and password, and validates them. Valid input starts a
 * ProxyConnectionTester on the AsyncTask thread pool with the selected proxy type. Invalid input,
 * or any exception on the way, instead posts a DisableButtonTask and switches the activity state
 * back.
 */
package app.detail;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.tallario.mobile.plugins.main.activities.SettingsProxyActivity;

import java.util.concurrent.Executor;

public final class SaveClickListener implements View.OnClickListener {

    public final SettingsProxyActivity activity;
    public final SettingsProxyActivity.ProxyCallback callback;

    public SaveClickListener(SettingsProxyActivity p, SettingsProxyActivity.ProxyCallback c) {
        activity = p;
        callback = c;
    }

    @Override
    public final void onClick(View v) {
        SettingsProxyActivity activity = this.activity;
        SettingsProxyActivity.ProxyCallback callback = this.callback;

        Button saveButton = activity.validateButton;
        saveButton.setEnabled(false);
        activity.applyState(false, false, true);

        try {
            int port;
            String host = activity.hostLayout.getEditText().getText().toString().trim();
            String portText = activity.portLayout.getEditText().getText().toString().trim();
            // The port goes through Math.abs, so "-8080" becomes 8080, while text that is not an
            // integer becomes -1 and then fails the port check.
            if (portText != null) {
                try {
                    port = Math.abs(Integer.parseInt(portText));
                } catch (NumberFormatException ignore) {
                    port = -1;
                }
            } else {
                port = -1;
            }
            String username = activity.usernameLayout.getEditText().getText().toString().trim();
            String password = activity.passwordLayout.getEditText().getText().toString().trim();
            // Here the port check sees the parsed number as text rather than the raw field, so
            // "080" is checked as "80".
            boolean valid = activity.hostValidator.validate(host)
                    && activity.portValidator.validate(String.valueOf(port))
                    && activity.emptyValidator.validate(username)
                    && activity.emptyValidator.validate(password);
            if (valid) {
                // The spinner's selected index is what the tester receives as the proxy type.
                int type = activity.typeSpinner.getSelectedItemPosition();

                Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
                executor.execute(new ProxyConnectionTester(activity, type, host, port, username, password, callback));
            } else {
                // Throwing routes invalid input into the same catch block that handles read and
                // parse failures.
                throw new RuntimeException();
            }
        } catch (Exception ex) {
            // The button refresh is posted to the UI thread, and with validateInput(false) it
            // leaves the button disabled.
            DisableButtonTask task = new DisableButtonTask(activity, callback);
            activity.runOnUiThread(task);
            activity.applyState(true, false, false);
        }
    }
}
