/*
 * Keeps the latest location from the fused provider in lastLocation and in Prefs.
 * requestLastLocation runs a settings check whose listeners call setTracking. setTracking(true)
 * reaches startUpdates, which fetches the last known location for LastLocationCallback; that
 * callback saves it and registers locationCallback for updates every 30 s. setTracking(false)
 * calls stopUpdates, which removes the callback under the same lock that LastLocationCallback
 * uses.
 */
package app.location;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import app.camera.overlay.prefs.Prefs;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Executor;

public class LocationTracker {

    /**
     * Guards started, lastLocation and locationCallback; setTracking holds it while starting or
     * stopping updates.
     */
    public final Object lock = new Object();
    public final Application context;
    public final FusedLocationProviderClient fusedClient;
    /**
     * Last value given to setTracking; an unchanged value makes setTracking return without
     * starting or stopping anything.
     */
    public boolean started = false;
    public final LocationRequest locationRequest;
    /**
     * Replaced by startUpdates and cleared by stopUpdates; when it is null, LastLocationCallback
     * skips registering.
     */
    public LocationCallback locationCallback;
    public Location lastLocation;
    public BroadcastReceiver receiver;

    public LocationTracker(Application context) {
        this.context = context;
        fusedClient = new FusedLocationProviderClient(context);
        locationRequest = new LocationRequest();
        // 30 s interval and fastest interval, low power (104)
        locationRequest.setInterval(30000L);
        locationRequest.setFastestInterval(30000L);
        locationRequest.setPriority(104);
    }

    // Checks the location settings and starts or stops tracking depending on the result
    public final void requestLastLocation() {
        // Without fine or coarse permission the settings check is skipped, so neither listener
        // runs and the tracking state stays as it was.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ArrayList<LocationRequest> requests = new ArrayList<>();
        if (locationRequest != null) {
            requests.add(locationRequest);
        }

        SettingsClient client = new SettingsClient(context);
        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).build();
        // Completes asynchronously; the listeners added without an executor run on the main thread
        // once the check succeeds or fails.
        final Task<LocationSettingsResponse> task = client.checkLocationSettings(settingsRequest);

        task.addOnSuccessListener(new LocationStartListener(this));
        task.addOnFailureListener(new LocationFailureListener(this));

    }

    public final void startUpdates() {
        // Drops the callback from any earlier start so it isn't left registered beside the new
        // one.
        stopUpdates();
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Keeps only the last element of the batch, the newest; an empty batch passes
                // null, which saveLocation ignores. For example, [A, B, C] stores C.
                saveLocation(locationResult.getLocations().size() == 0 ? null : locationResult.getLocations().get(locationResult.getLocations().size() - 1));
            }
        };
        // Either fine or coarse permission registers the callback, as requestLastLocation accepts
        // either; with neither it exists but is never registered, and started stays true.
        if (ContextCompat.checkSelfPermission(context.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context.getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        FusedLocationProviderClient fusedLocationProviderClient = fusedClient;
        Objects.requireNonNull(fusedLocationProviderClient);
        // May complete with null when no location is cached; saveLocation then ignores it, yet
        // LastLocationCallback still registers for updates.
        Task<Location> task = fusedLocationProviderClient.getLastLocation();
        // The listener runs on a pool thread, not the main thread, which is why
        // LastLocationCallback takes the lock itself.
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        // The last known location is handled first; the callback then registers for updates
        LastLocationCallback lastLocationCallback = new LastLocationCallback(this);
        task.addOnSuccessListener(executor, lastLocationCallback);
    }

    public final String formatLocation(Location location) {
        // Uses the current wall-clock millis, not the location's own time; latitude 52.52 and
        // longitude 13.405 give "<millis>,52.52,13.405".
        return System.currentTimeMillis() + "," + location.getLatitude() + "," + location.getLongitude();
    }

    public final void saveLocation(Location location) {
        // Null is dropped, so lastLocation and the stored pref keep their previous value.
        if (location == null) {
            return;
        }
        synchronized (lock) {
            lastLocation = location;
            Prefs.putString("PREF_GEO_LAST_KNOWN_GEO_STAMP", formatLocation(lastLocation));
        }
    }

    /**
     * A second call does nothing, since the field is cleared after removal. Runs under the lock,
     * so it never falls between LastLocationCallback's read and registration.
     */
    public final void stopUpdates() {
        synchronized (lock) {
            LocationCallback callback = locationCallback;
            if (callback != null) {
                fusedClient.removeLocationUpdates(callback);
                locationCallback = null;
            }
        }
    }

    /**
     * startUpdates and stopUpdates run with the lock held; Java monitors are reentrant, so their
     * own synchronized blocks on the same lock do not block this thread.
     */
    public void setTracking(boolean started) {
        synchronized (lock) {
            // For example, two successful checks in a row start updates only once.
            if (this.started == started) {
                return;
            }
            this.started = started;
            if (started) {
                startUpdates();
            } else {
                stopUpdates();
            }
        }
    }
}
