/*
 * Loads the vehicle list from a remote endpoint described by the user configuration, which
 * supplies the URL, the headers and the key of the response type. Six checks run in order. A
 * missing location, remote or vehicles descriptor, an unapproachable descriptor and an unknown
 * convertible key each end with onInvalidRemote, and no network ends with onNetworkError. Only
 * then is the GET sent synchronously: a progress-start notifier is posted first and a
 * VehiclesResultNotifier always after, all on the TaskExecutor.
 */
package app.remote.load;

import com.tallario.mobile.plugins.main.remote.RemoteVehicles;
import com.tallario.mobile.plugins.main.remote.UserConfigLocation;
import com.tallario.mobile.plugins.main.remote.UserConfigLocationRemote;
import com.tallario.mobile.plugins.main.remote.UserConfigLocationRemoteVehicles;
import com.tallario.mobile.plugins.main.remote.parsers.BasicParser;

import app.guideline.model.convert.Convertible;
import imagesync.jobs.ImageSyncJobService;
import com.tallario.app.activities.TaskExecutor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class VehiclesLoadTask implements Runnable {

    public final UserConfigLocation location;

    public final TaskExecutor executor;

    public final RemoteVehicles.OnLoadEventListener listener;

    public VehiclesLoadTask(UserConfigLocation location, TaskExecutor executor, RemoteVehicles.OnLoadEventListener listener) {
        this.location = location;
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // User config is not valid.
        if (location == null) {
            TaskExecutor.execute(executor, listener::onInvalidRemote);
            return;
        }
        // User config does not have remote.
        UserConfigLocationRemote remote = location.getRemote();
        if (remote == null) {
            TaskExecutor.execute(executor, listener::onInvalidRemote);
            return;
        }
        // User config does not have any remote vehicle descriptor.
        UserConfigLocationRemoteVehicles remoteVehicles = remote.getVehicles();
        if (remoteVehicles == null) {
            TaskExecutor.execute(executor, listener::onInvalidRemote);
            return;
        }
        // User config has a remote vehicle descriptor, but it's incomplete.
        if (!remoteVehicles.areApproachable()) {
            TaskExecutor.execute(executor, listener::onInvalidRemote);
            return;
        }
        // The instance serves only as a type token: its class tells the parser what to build, and
        // null means the key matched no known type.
        Convertible responseObject = Convertible.from(remoteVehicles.getConvertible());
        // Convertible object cannot be instantiated from given converter key.
        if (responseObject == null) {
            TaskExecutor.execute(executor, listener::onInvalidRemote);
            return;
        }
        // We have no internet connection.
        if (!ImageSyncJobService.hasNetwork()) {
            TaskExecutor.execute(executor, listener::onNetworkError);
            return;
        }
        OkHttpClient.Builder vehiclesClientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        vehiclesClientBuilder.connectTimeout(10L, unit);
        vehiclesClientBuilder.writeTimeout(20L, unit);
        // The read timeout here is 30 seconds, against 120 for the user-config request.
        vehiclesClientBuilder.readTimeout(30L, unit);
        OkHttpClient vehiclesClient = vehiclesClientBuilder.build();
        Request.Builder vehiclesRequestBuilder = new Request.Builder();
        vehiclesRequestBuilder.url(remoteVehicles.getResource());
        vehiclesRequestBuilder.get();
        // Append all headers.
        for (Map.Entry<String, String> entry : remoteVehicles.getHeaders().entrySet()) {
            vehiclesRequestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
        Request vehiclesRequest = vehiclesRequestBuilder.build();
        Convertible result = null;
        int statusCode;
        try {
            // notify request started.
            TaskExecutor.execute(executor, new ProgressStartNotifier(listener));
            Response response = vehiclesClient.newCall(vehiclesRequest).execute();
            statusCode = response.code();
            result = BasicParser.parse(response, responseObject.getClass());
        }
        catch (Exception e) {
            // A failed call or parse leaves the result null and sets status 0, which the result
            // notifier reports through onError.
            statusCode = 0;
        }
        // Notify result.
        TaskExecutor.execute(executor, new VehiclesResultNotifier(listener, result, statusCode));
    }
}
