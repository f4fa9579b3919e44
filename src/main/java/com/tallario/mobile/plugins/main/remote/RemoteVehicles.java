/*
 * Downloads a location's vehicle list over HTTP and reports the outcome through a listener.
 * loadFor moves fetchVehicles onto the AsyncTask thread pool. fetchVehicles checks the location's
 * remote settings and the network, performs a blocking GET, and parses the body into the same
 * Convertible subclass the settings describe. Every listener callback is posted through the given
 * TaskExecutor, and deliverResult closes the progress state and turns a parsed body into vehicles
 * or an error callback.
 */
package com.tallario.mobile.plugins.main.remote;

import android.os.AsyncTask;

import app.dao.AppDataAccess;
import app.guideline.model.Vehicle;
import app.guideline.model.convert.Convertible;
import imagesync.jobs.ImageSyncJobService;
import com.tallario.app.activities.TaskExecutor;
import com.tallario.mobile.plugins.main.remote.parsers.BasicParser;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RemoteVehicles {

    /**
     * onProgressChanged(true) is followed by exactly one deliverResult, which starts with
     * onProgressChanged(false); early validation failures send only onInvalidRemote or
     * onNetworkError, without any progress call.
     */
    public interface OnLoadEventListener {

        void onProgressChanged(final boolean startedOrFinished);

        void onInvalidRemote();

        void onLoaded(final List<Vehicle> vehicles);

        void onError();

        void onUnauthorizedError();

        void onNetworkError();

    }

    public static void notifyLoading(final OnLoadEventListener listener) {
        listener.onProgressChanged(true);
    }

    public static void fetchVehicles(
            final UserConfigLocation userConfigLocation,
            final TaskExecutor executor,
            final OnLoadEventListener listener
    ) {
        Convertible resultVehicles = null;
        int resultCode = 0;

        // Each missing or unusable piece of the remote configuration ends the fetch with
        // onInvalidRemote before any network work.
        if (userConfigLocation == null) {
            TaskExecutor.post(executor, listener::onInvalidRemote);
            return;
        }

        final UserConfigLocationRemote remote = userConfigLocation.getRemote();

        if (remote == null) {
            TaskExecutor.post(executor, listener::onInvalidRemote);
            return;
        }

        final UserConfigLocationRemoteVehicles remoteVehicles = remote.getVehicles();

        if (remoteVehicles == null) {
            TaskExecutor.post(executor, listener::onInvalidRemote);
            return;
        }

        if (!remoteVehicles.areApproachable()) {
            TaskExecutor.post(executor, listener::onInvalidRemote);
            return;
        }

        // The configured convertible serves only as a type template: its class tells the parser
        // what to build from the response.
        final Convertible convertible = Convertible.from(remoteVehicles.getConvertible());

        if (convertible == null) {
            TaskExecutor.post(executor, listener::onInvalidRemote);
            return;
        }

        if (!ImageSyncJobService.hasNetwork()) {
            TaskExecutor.post(executor, listener::onNetworkError);
            return;
        }

        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Timeouts of 10 s to connect, 20 s to write and 30 s to read apply to this single
        // request.
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(20L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        final OkHttpClient client = clientBuilder.build();

        final Request.Builder builder = new Request.Builder();
        builder.url(remoteVehicles.getResource());
        builder.get();

        final Map<String, String> remoteVehicleHeaders = remoteVehicles.getHeaders();

        for (final Map.Entry<String, String> header : remoteVehicleHeaders.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }

        final Request request = builder.build();

        try {
            TaskExecutor.post(executor, () -> notifyLoading(listener));

            final Response response = client.newCall(request).execute();
            resultCode = response.code();
            // The parse result is used whatever the status code; an exception from the call or the
            // parser leaves the result null and sets code 0, which deliverResult reports as
            // onError.
            resultVehicles = BasicParser.parse(response, convertible.getClass());
        } catch (final Exception e) {
            // Invalid JSON response format, maybe the server is down, etc.
            resultCode = 0;
        }

        // Copied into final locals because the posted lambda can only capture effectively final
        // variables.
        final Convertible loadedVehicles = resultVehicles;
        final int loadedCode = resultCode;
        TaskExecutor.post(executor, () -> deliverResult(listener, loadedVehicles, loadedCode));
    }

    public static void deliverResult(
            final OnLoadEventListener listener,
            final Convertible convertible,
            final int resultCode
    ) {
        listener.onProgressChanged(false);

        if (convertible != null) {
            listener.onLoaded(convertible.convert());
        } else {
            // Every failure first ensures that default combinations exist; only 401 is routed to
            // onUnauthorizedError, and any other code goes to onError.
            AppDataAccess.ensureDefaultCombinations();

            if (resultCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                listener.onUnauthorizedError();
            } else {
                listener.onError();
            }
        }
    }

    public static void loadFor(
            final TaskExecutor executor,
            final UserConfigLocation location,
            final OnLoadEventListener listener
    ) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchVehicles(location, executor, listener));
    }

}
