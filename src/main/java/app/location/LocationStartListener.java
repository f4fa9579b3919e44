/*
 * Turns tracking on through setTracking(true) once the settings check succeeds; the response is
 * never read, and a repeated success changes nothing.
 */
package app.location;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

public final class LocationStartListener implements OnSuccessListener<LocationSettingsResponse> {
    public final LocationTracker tracker;

    public LocationStartListener(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
        tracker.setTracking(true);
    }
}
