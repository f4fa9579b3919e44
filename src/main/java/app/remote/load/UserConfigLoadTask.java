package app.remote.load;

import com.tallario.mobile.plugins.main.remote.UserConfig;
import com.tallario.mobile.plugins.main.remote.parsers.BasicParser;

import imagesync.jobs.ImageSyncJobService;
import app.main.sdk.base.ui.activity.TaskExecutor;

import java.util.concurrent.TimeUnit;

import k.c0;
import k.e0;
import k.h0;

/**
 * Fetches the user config with a bearer token. As in VehiclesLoadTask, every outcome reaches the
 * listener through the executor.
 */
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
            // The rejected token, whether null or empty, is passed back to the listener as it is.
            TaskExecutor.execute(executor, () -> listener.onInvalidTokenError(token));
            return;
        }
        // We have no internet connection.
        if (!ImageSyncJobService.hasNetwork()) {
            TaskExecutor.execute(executor, listener::onNetworkError);
            return;
        }
        c0.a clientBuilder = new c0.a();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.a(10L, unit);
        clientBuilder.d(20L, unit);
        // Same setup as the vehicles client, except the last value is 120 seconds instead of 30.
        clientBuilder.c(120L, unit);
        c0 client = new c0(clientBuilder);
        e0.a requestBuilder = new e0.a();
        requestBuilder.g("https://api.service.example/vehicle/composition/user-config");
        requestBuilder.a("Authorization", "Bearer " + token);
        // no-cache requires the response to be revalidated with the server rather than served from
        // a stored copy.
        requestBuilder.a("Cache-Control", "no-cache");
        requestBuilder.c();
        e0 request = requestBuilder.b();
        UserConfig userConfig = null;
        int statusCode;
        try {
            // notify request started.
            TaskExecutor.execute(executor, new UserConfigProgressStartNotifier(listener));
            k.m0.g.e_2 call = (k.m0.g.e_2) client.b(request);
            h0 response = call.e();
            statusCode = response.h;
            userConfig = BasicParser.parse(response, UserConfig.class);
        }
        catch (Exception e) {
            statusCode = 0;
        }
        // Notify result.
        TaskExecutor.execute(executor, new UserConfigResultNotifier(listener, userConfig, statusCode, token));
    }
}
