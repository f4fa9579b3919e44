/*
 * A BroadcastReceiver bound to one LocationTracker. Every broadcast it receives leads to one
 * requestLastLocation call on that tracker, whatever the intent's action or extras.
 */
package app.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Checks the location settings again when a location provider is switched on or off, so tracking
 * starts or stops with it.
 */
public final class ProviderChangeReceiver extends BroadcastReceiver {

    public final LocationTracker tracker;

    public ProviderChangeReceiver(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        tracker.requestLastLocation();
    }
}
