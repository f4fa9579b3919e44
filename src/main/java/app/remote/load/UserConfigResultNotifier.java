/*
 * Delivers a finished user-config request to its listener on the executor. Progress is turned off
 * first, default combinations are ensured whenever no config arrived, and the status code then
 * picks the callback.
 */
package app.remote.load;

import com.tallario.mobile.plugins.main.remote.UserConfig;

import app.dao.AppDataAccess;

public final class UserConfigResultNotifier implements Runnable {

    public final UserConfig.OnLoadEventListener listener;

    public final UserConfig config;

    public final int statusCode;

    public final String token;

    public UserConfigResultNotifier(UserConfig.OnLoadEventListener listener, UserConfig config, int statusCode, String token) {
        this.listener = listener;
        this.config = config;
        this.statusCode = statusCode;
        this.token = token;
    }

    @Override
    public final void run() {
        listener.onProgressChanged(false);
        // A null config covers exceptions, 404 answers and unparsed 200 responses alike, so the
        // defaults exist before any callback runs.
        if (config == null) {
            AppDataAccess.ensureDefaultCombinations();
        }
        switch (statusCode) {
            case 200:
            case 404: // A 404 also counts as loaded; config may be null then.
                listener.onLoaded(token, config);
                break;
            case 401:
                listener.onInvalidTokenError(token);
                break;
            // Status 0 from the load task's exception path lands here with every other unlisted
            // code.
            default:
                listener.onError();
        }
    }
}
