/*
 * Fetches the user configuration over HTTP with a bearer token on whichever thread runs it, and
 * reports back only by posting runnables to the given TaskExecutor. A null or empty token and a
 * missing network each end early with their own listener callback. Otherwise a progress-start
 * notifier is posted, the GET runs synchronously, and a result notifier always follows with the
 * parsed config and status code.
 */
package app.remote.load;

import com.tallario.mobile.plugins.main.remote.UserConfig;
import com.tallario.mobile.plugins.main.remote.parsers.BasicParser;

import imagesync.jobs.ImageSyncJobService;
import com.tallario.app.activities.TaskExecutor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class UserConfigLoadTask implements Runnable {

    public final String token;

    public final TaskExecutor executor;

    public final UserConfig.OnLoadEventListener listener;

    public UserConfigLoadTask(String token, TaskExecutor executor, UserConfig.OnLoadEventListener listener) {
        this.token = token;
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Remote token is invalid.
        if (token == null || token.isEmpty()) {
            // The lambda captures the token, so the listener receives the exact rejected value,
            // even when it is null.
            TaskExecutor.execute(executor, () -> listener.onInvalidTokenError(token));
            return;
        }
        // We have no internet connection.
        if (!ImageSyncJobService.hasNetwork()) {
            TaskExecutor.execute(executor, listener::onNetworkError);
            return;
        }
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(10L, unit);
        clientBuilder.writeTimeout(20L, unit);
        clientBuilder.readTimeout(120L, unit);
        OkHttpClient client = clientBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        // A system property can override the base URL; without it, the built-in default host is
        // used.
        requestBuilder.url(System.getProperty("tallario.api.service", "https://api.service.example") + "/vehicle/composition/user-config");
        requestBuilder.addHeader("Authorization", "Bearer " + token);
        requestBuilder.addHeader("Cache-Control", "no-cache");
        requestBuilder.get();
        Request request = requestBuilder.build();
        UserConfig userConfig = null;
        int statusCode;
        try {
            // notify request started.
            TaskExecutor.execute(executor, new UserConfigProgressStartNotifier(listener));
            Response response = client.newCall(request).execute();
            statusCode = response.code();
            userConfig = BasicParser.parse(response, UserConfig.class);
        }
        catch (Exception e) {
            // Status 0 is set on any exception. This includes a parser failure after a good
            // response, which resets the code already read while the config stays null.
            statusCode = 0;
        }
        // Notify result.
        TaskExecutor.execute(executor, new UserConfigResultNotifier(listener, userConfig, statusCode, token));
    }
}
