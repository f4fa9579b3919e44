/*
 * Handles a changed bundle by passing it to SyncBroadcastReceiver.dispatch together with a new
 * DetailActivityCallback for the same activity.
 */
package app.detail;

import android.os.Bundle;

import com.tallario.mobile.plugins.main.activities.DetailActivity;

import app.plugin.sync.SyncReceiver;
import app.sync.SyncBroadcastReceiver;

public final class DetailStateCallback implements SyncReceiver.ChangeCallback {

    public final DetailActivity activity;

    public DetailStateCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Bundle bundle) {
        SyncBroadcastReceiver.dispatch(bundle, new DetailActivityCallback(this.activity));
    }
}
