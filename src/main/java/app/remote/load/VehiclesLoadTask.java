package app.remote.load;

import com.tallario.mobile.plugins.main.remote.RemoteVehicles;
import com.tallario.mobile.plugins.main.remote.UserConfigLocation;
import com.tallario.mobile.plugins.main.remote.UserConfigLocationRemote;
import com.tallario.mobile.plugins.main.remote.UserConfigLocationRemoteVehicles;
import com.tallario.mobile.plugins.main.remote.parsers.BasicParser;

import app.guideline.model.convert.Convertible;
import imagesync.jobs.ImageSyncJobService;
import app.main.sdk.base.ui.activity.TaskExecutor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import k.c0;
import k.e0;
import k.h0;

/**
 * Loads the vehicle list described by the user config location. Every outcome, including each
 * early exit, reaches the listener only through TaskExecutor.execute, never by a direct call from
 * run().
 */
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
        // The converter key only supplies a prototype object. Its runtime class is the type the
        // response body is parsed into below.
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
        // All three builder values are in seconds: 10, 20 and 30.
        c0.a vehiclesClientBuilder = new c0.a();
        TimeUnit unit = TimeUnit.SECONDS;
        vehiclesClientBuilder.a(10L, unit);
        vehiclesClientBuilder.d(20L, unit);
        vehiclesClientBuilder.c(30L, unit);
        c0 vehiclesClient = new c0(vehiclesClientBuilder);
        e0.a vehiclesRequestBuilder = new e0.a();
        vehiclesRequestBuilder.g(remoteVehicles.getResource());
        vehiclesRequestBuilder.c();
        // Append all headers.
        for (Map.Entry<String, String> entry : remoteVehicles.getHeaders().entrySet()) {
            vehiclesRequestBuilder.a(entry.getKey(), entry.getValue());
        }
        e0 vehiclesRequest = vehiclesRequestBuilder.b();
        Convertible result = null;
        int statusCode;
        try {
            // notify request started.
            TaskExecutor.execute(executor, new ProgressStartNotifier(listener));
            k.m0.g.e_2 call = (k.m0.g.e_2) vehiclesClient.b(vehiclesRequest);
            h0 response = call.e();
            statusCode = response.h;
            result = BasicParser.parse(response, responseObject.getClass());
        }
        catch (Exception e) {
            statusCode = 0;
        }
        // Notify result.
        TaskExecutor.execute(executor, new VehiclesResultNotifier(listener, result, statusCode));
    }
}
