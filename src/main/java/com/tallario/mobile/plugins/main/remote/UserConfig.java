/*
 * Loads the per-user configuration for a bearer token and holds it as a value object whose fields
 * are mostly final. loadFor runs fetchUserConfig on the AsyncTask thread pool. That method checks
 * the token and the network, performs a blocking GET and parses the body through the create
 * factory, then posts deliverResult through the TaskExecutor so the listener receives progress and
 * the outcome there. create fills defaults for absent fields and always supplies non-null lists.
 * The auto-export and override flags are public and can be changed after loading.
 */
package com.tallario.mobile.plugins.main.remote;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.dao.AppDataAccess;
import app.prefs.SensorConfigStore;
import imagesync.jobs.ImageSyncJobService;
import com.tallario.app.activities.TaskExecutor;
import com.tallario.mobile.plugins.main.remote.enums.SensorSensibility;
import com.tallario.mobile.plugins.main.remote.parsers.BasicParser;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserConfig implements Serializable {

    private static final long serialVersionUID = 3146874182552220394L;

    @JsonIgnore private final String name;
    @JsonIgnore private final LinkedList<UserConfigLocation> locations;
    @JsonIgnore private final LinkedList<UserConfigGuideline> guidelines;
    @JsonIgnore private final LinkedList<String> vinScannerWarnings;

    /**
     * -1 marks a length bound the server did not send.
     */
    @JsonIgnore private final int vinMinLength;
    @JsonIgnore private final int vinMaxLength;

    @JsonIgnore
    private final String vinRegex;

    @JsonIgnore
    private final Map<String, String> vinAutocorrect;

    @JsonIgnore private final boolean editable;
    @JsonIgnore private final SensorSensibility sensorSensibility;

    /**
     * -1.0f when the server sent no pitch tolerance.
     */
    @JsonIgnore private final float pitchTolerance;

    /**
     * Public and mutable, unlike the other fields, so callers can flip them after loading; the
     * is-getters read the current values.
     */
    @JsonIgnore public boolean autoExportEnabled;
    @JsonIgnore public boolean autoExportEditable;
    @JsonIgnore public boolean overrideDisabled;

    /**
     * onProgressChanged(true) comes before the request, then onProgressChanged(false) and one
     * outcome; token and network failures skip the progress calls.
     */
    public interface OnLoadEventListener {

        void onProgressChanged(final boolean startedOrFinished);

        void onLoaded(final String token, final UserConfig config);

        void onInvalidTokenError(final String token);

        void onError();

        void onNetworkError();

    }

    public static void fetchUserConfig(
            final String token,
            final TaskExecutor executor,
            final OnLoadEventListener listener
    ) {
        UserConfig userConfig = null;
        int resultCode = 0;

        // A null or empty token is reported as invalid without contacting the server, and the same
        // token is passed back to the listener.
        if (token == null || token.isEmpty()) {
            TaskExecutor.post(executor, () -> listener.onInvalidTokenError(token));
            return;
        }

        if (!ImageSyncJobService.hasNetwork()) {
            TaskExecutor.post(executor, listener::onNetworkError);
            return;
        }

        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(20L, TimeUnit.SECONDS);
        // The read timeout is 120 s, longer than the 30 s used for the vehicle request.
        clientBuilder.readTimeout(120L, TimeUnit.SECONDS);
        final OkHttpClient client = clientBuilder.build();

        final Request.Builder requestBuilder = new Request.Builder();
        // The base address comes from the tallario.api.vehicles system property, falling back to a
        // built-in default, and the user-config path is appended.
        requestBuilder.url(System.getProperty("tallario.api.vehicles", "https://api.vehicles.example") + "/vehicle/composition/user-config");
        requestBuilder.addHeader("Authorization", "Bearer " + token);
        // no-cache asks any HTTP cache between client and server to revalidate rather than serve a
        // stored copy.
        requestBuilder.addHeader("Cache-Control", "no-cache");
        requestBuilder.get();
        final Request request = requestBuilder.build();

        try {
            TaskExecutor.post(executor, () -> notifyLoading(listener));

            final Response response = client.newCall(request).execute();
            resultCode = response.code();
            // Parsing goes through the @JsonCreator factory; an exception from the call or the
            // parse leaves userConfig null and code 0, so deliverResult reports onError.
            userConfig = BasicParser.parse(response, UserConfig.class);
        } catch (final Exception e) {
            // Invalid JSON response format, maybe the server is down, etc.
            resultCode = 0;
        }

        final UserConfig loadedConfig = userConfig;
        final int loadedCode = resultCode;
        TaskExecutor.post(executor, () -> deliverResult(listener, loadedConfig, loadedCode, token));
    }

    /**
     * Receives values that create has already defaulted; the Float pitch tolerance is unboxed into
     * the float field, and create guarantees it is non-null.
     */
    @JsonIgnore
    private UserConfig(
            final String name,
            final boolean editable,
            final LinkedList<String> vinScannerWarnings,
            final int vinMinLength,
            final int vinMaxLength,
            final String vinRegex,
            final Map<String, String> vinAutocorrect,
            final SensorSensibility sensorSensibility,
            final Float pitchTolerance,
            final LinkedList<UserConfigLocation> locations,
            final LinkedList<UserConfigGuideline> guidelines,
            final boolean autoExportEnabled,
            final boolean autoExportEditable,
            final boolean disableOverride
    ) {
        this.name = name;
        this.editable = editable;
        this.vinScannerWarnings = vinScannerWarnings;
        this.vinMinLength = vinMinLength;
        this.vinMaxLength = vinMaxLength;
        this.vinRegex = vinRegex;
        this.vinAutocorrect = vinAutocorrect;
        this.sensorSensibility = sensorSensibility;
        this.pitchTolerance = pitchTolerance;
        this.locations = locations;
        this.guidelines = guidelines;
        this.autoExportEnabled = autoExportEnabled;
        this.autoExportEditable = autoExportEditable;
        this.overrideDisabled = disableOverride;
    }

    /**
     * Calls the listener directly on the calling thread, without going through the TaskExecutor.
     */
    public static void notifyInvalidToken(
            final OnLoadEventListener listener,
            final String token
    ) {
        listener.onInvalidTokenError(token);
    }

    public static void notifyLoading(final OnLoadEventListener listener) {
        listener.onProgressChanged(true);
    }

    /*
     * Json factory function.
     */
    @JsonCreator
    public static UserConfig create(
            @JsonProperty("name") final String name,
            @JsonProperty("editable") final boolean editable,
            @JsonProperty("vin_scanner_warnings") final List<String> vinScannerWarnings,
            @JsonProperty("vin_min_length") final Integer vinMinLength,
            @JsonProperty("vin_max_length") final Integer vinMaxLength,
            @JsonProperty("vin_regex") final String vinRegex,
            @JsonProperty("vin_scanner_autocorrect") final Map<String, String> vinAutocorrect,
            @JsonProperty("sensor_sensibility") final SensorSensibility sensorSensibility,
            @JsonProperty("pitch_tolerance") final Float pitchTolerance,
            @JsonProperty("locations") final List<UserConfigLocation> locations,
            @JsonProperty("guidelines") final List<UserConfigGuideline> guidelines,
            @JsonProperty("auto_export_enabled") final Boolean autoExportEnabled,
            @JsonProperty("auto_export_editable") final Boolean autoExportEditable,
            @JsonProperty("override_disabled") final Boolean disableOverride
    ) {
        // Sorted in place before copying, so the caller's list is reordered too. Locations use
        // their own compareTo, and guidelines sort by name. Blank entries come in as null and are
        // dropped first.
        if (locations != null) {
            locations.removeAll(Collections.singleton(null));
            Collections.sort(locations);
        }

        if (guidelines != null) {
            guidelines.removeAll(Collections.singleton(null));
            Collections.sort(guidelines);
        }

        // Defaults for absent keys are -1 for both length bounds, -1.0f for pitch tolerance, the
        // SensorConfigStore sensibility, true for auto-export enabled and editable, and false for
        // override disabled; vinRegex and vinAutocorrect stay null. Lists are copied into new
        // LinkedLists, so later changes to the parsed lists do not reach this object.
        return new UserConfig(
                name,
                editable,
                vinScannerWarnings == null ? new LinkedList<>() : new LinkedList<>(vinScannerWarnings),
                vinMinLength == null ? -1 : vinMinLength,
                vinMaxLength == null ? -1 : vinMaxLength,
                vinRegex,
                vinAutocorrect,
                sensorSensibility == null ? SensorConfigStore.DEFAULT_SENSIBILITY : sensorSensibility,
                pitchTolerance == null ? -1.0f : pitchTolerance,
                locations == null ? new LinkedList<>() : new LinkedList<>(locations),
                guidelines == null ? new LinkedList<>() : new LinkedList<>(guidelines),
                autoExportEnabled == null || autoExportEnabled,
                autoExportEditable == null || autoExportEditable,
                disableOverride != null && disableOverride
        );
    }

    public static void deliverResult(
            final OnLoadEventListener listener,
            final UserConfig result,
            final int resultCode,
            final String token
    ) {
        listener.onProgressChanged(false);

        // Defaults are ensured whenever no config was parsed, before the status code is examined.
        if (result == null) {
            AppDataAccess.ensureDefaultCombinations();
        }

        // 200 and 404 both reach onLoaded with whatever was parsed; 401 is reported as an invalid
        // token, and every other code, including 0 from a failed call, as onError.
        if (resultCode == HttpURLConnection.HTTP_OK || resultCode == HttpURLConnection.HTTP_NOT_FOUND) {
            // Return null if config is not found.
            listener.onLoaded(token, result);
        } else if (resultCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            listener.onInvalidTokenError(token);
        } else {
            listener.onError();
        }
    }

    @JsonIgnore
    public static void loadFor(
            final TaskExecutor executor,
            final String token,
            final OnLoadEventListener listener
    ) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchUserConfig(token, executor, listener));
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this config.
     */
    public LinkedList<UserConfigGuideline> getGuidelines() {
        return this.guidelines;
    }

    public LinkedList<UserConfigLocation> getLocations() {
        return this.locations;
    }

    public String getName() {
        return this.name;
    }

    public float getPitchTolerance() {
        return this.pitchTolerance;
    }

    public SensorSensibility getSensorSensibility() {
        return this.sensorSensibility;
    }

    /**
     * May be null when the server left out the autocorrect map, because create applies no default
     * for it.
     */
    public Map<String, String> getVinAutocorrect() {
        return this.vinAutocorrect;
    }

    public int getVinMaxLength() {
        return this.vinMaxLength;
    }

    public int getVinMinLength() {
        return this.vinMinLength;
    }

    public String getVinRegex() {
        return this.vinRegex;
    }

    public LinkedList<String> getVinScannerWarnings() {
        return this.vinScannerWarnings;
    }

    public boolean isAutoExportEditable() {
        return autoExportEditable;
    }

    public boolean isAutoExportEnabled() {
        return autoExportEnabled;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public boolean isOverrideDisabled() {
        return overrideDisabled;
    }

    @Override
    @JsonIgnore
    public String toString() {
        // Lists only name, editable, locations and guidelines, one per line; the VIN, sensor and
        // export settings are left out.
        return TextUtils.join("\n", new String[] {
                "name: " + this.name,
                "editable: " + this.editable,
                "locations: " + this.locations,
                "guidelines: " + this.guidelines
        });
    }

}
