package app.handlers;

import android.os.Bundle;

import com.tallario.app.activities.MainActivity;

import app.plugin.sync.SyncReceiver;
import app.sync.SyncBroadcastReceiver;

/** Passes changed state bundles on to the sync handling of the main activity. */
public final class MainSavedStateListener implements SyncReceiver.ChangeCallback {
    public final MainActivity activity;

    public MainSavedStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Bundle bundle) {
        // A new MainCallbackListener per change; its results reach the activity on the UI thread.
        SyncBroadcastReceiver.dispatch(bundle, new MainCallbackListener(activity));
    }
}
