package app.handlers;

import com.tallario.app.activities.MainActivity;

import app.sync.SyncBroadcastReceiver;

/** Receives the sync results and hands them to the UI thread. */
public final class MainCallbackListener implements SyncBroadcastReceiver.SyncListener {

  public final MainActivity activity;

  public MainCallbackListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(String result, int configVersion) {
    // configVersion is ignored; only result is applied, and on the UI thread.
    activity.runOnUiThread(new TextVisibilityUpdater(activity, result));
  }
}
