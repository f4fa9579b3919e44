package app.location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Objects;

/**
 * Saves the last known location, then registers the tracker's current callback for continuous
 * updates on the main looper.
 */
public final class LastLocationCallback implements OnSuccessListener<Location> {

    public final LocationTracker tracker;

    public LastLocationCallback(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onSuccess(Location location) {
        LocationTracker tracker = this.tracker;
        // A null last location saves nothing, but registration for updates still goes ahead.
        tracker.saveLocation(location);
        FusedLocationProviderClient fusedLocationProviderClient = tracker.fusedClient;
        LocationRequest locationRequest = tracker.locationRequest;
        // This reads the callback set at run time, not the one present when startUpdates queued
        // this listener. It is read and registered under the tracker's lock, so stopUpdates can't
        // come in between; a callback already cleared by stopUpdates is not registered.
        synchronized (tracker.lock) {
            LocationCallback locationCallback = tracker.locationCallback;
            if (locationCallback == null) {
                return;
            }
            Looper looper = Looper.getMainLooper();
            Objects.requireNonNull(fusedLocationProviderClient);
            // Registers the location callback for continuous updates on the main looper
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, looper);
        }
    }
}
