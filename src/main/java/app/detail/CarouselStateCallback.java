/*
 * Handles a changed bundle by passing it to SyncBroadcastReceiver.dispatch together with a new
 * CarouselSelectionCallback for the same activity.
 */
package app.detail;

import android.os.Bundle;

import com.tallario.mobile.plugins.main.activities.DetailCarouselActivity;

import app.plugin.sync.SyncReceiver;
import app.sync.SyncBroadcastReceiver;

public final class CarouselStateCallback implements SyncReceiver.ChangeCallback {

    public final DetailCarouselActivity activity;

    public CarouselStateCallback(DetailCarouselActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Bundle bundle) {
        // A fresh selection callback is made per change; it carries nothing but the activity
        // reference.
        SyncBroadcastReceiver.dispatch(bundle, new CarouselSelectionCallback(
                this.activity));
    }
}
