/*
 * Run on the task executor just before the user-config request is sent, it switches the listener's
 * progress indicator on.
 */
package app.remote.load;

import com.tallario.mobile.plugins.main.remote.UserConfig;

public final class UserConfigProgressStartNotifier implements Runnable {

    public final UserConfig.OnLoadEventListener listener;

    public UserConfigProgressStartNotifier(UserConfig.OnLoadEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onProgressChanged(true);
    }
}
