package app.location;

import android.content.IntentFilter;

import com.tallario.app.App;

/**
 * When no activity is started any more, the provider listener is unregistered and location updates
 * stop; when an activity is started again, the provider listener is registered again and the last
 * location is requested.
 */
public final class ProviderStateRunnable implements Runnable {

  public final App app;

  public ProviderStateRunnable(App app) {
    this.app = app;
  }

  @Override
  public void run() {
    // No started activities counts as background, and so does a negative count.
    final boolean isBackground = app.startedCount <= 0;
    // app.background stores the isBackground value last acted on, so repeated runs in the same
    // state do nothing.
    if (app.background != isBackground) {
      app.background = isBackground;
      if (isBackground) {
        LocationTracker tracker = app.geoHelper;
        if (tracker != null) {
          // Unregister only when a receiver is held, since unregistering one that is not
          // registered throws.
          if (tracker.receiver != null) {
            tracker.context.unregisterReceiver(tracker.receiver);
            tracker.receiver = null;
            tracker.started = false;
          }
          tracker.stopUpdates();
        }
      } else {

        LocationTracker tracker = app.geoHelper;
        if (tracker != null) {
          // Any existing receiver is dropped first, so only one stays registered.
          if (tracker.receiver != null) {
            tracker.context.unregisterReceiver(tracker.receiver);
            tracker.receiver = null;
            tracker.started = false;
          }

          // The new receiver is registered before the last location is requested.
          tracker.receiver = new ProviderChangeReceiver(tracker);
          IntentFilter filter = new IntentFilter("android.location.PROVIDERS_CHANGED");
          filter.addAction("android.intent.action.PROVIDER_CHANGED");
          tracker.context.registerReceiver(tracker.receiver, filter);

          tracker.requestLastLocation();
        }
      }
    }
  }
}
