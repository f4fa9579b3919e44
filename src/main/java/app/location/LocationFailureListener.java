/*
 * Turns tracking off through setTracking(false) when the task it is attached to fails, such as
 * requestLastLocation's settings check; the exception is ignored.
 */
package app.location;

import com.google.android.gms.tasks.OnFailureListener;

public final class LocationFailureListener implements OnFailureListener {
    public final LocationTracker tracker;

    public LocationFailureListener(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onFailure(Exception e) {
        tracker.setTracking(false);
    }
}
