package app.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

// This is just a receiver, but with additional management:
// one receiver and one listener are kept per registering activity class.
public class SyncBroadcastReceiver extends BroadcastReceiver {

    /**
     * Both maps are keyed by getClass().getName(). Two live activities of the same class share one
     * entry, and the later registration replaces the earlier one.
     */
    public static final Map<String, SyncBroadcastReceiver> receivers = new HashMap<>();

    public static final Map<String, SyncListener> listeners = new HashMap<>();

    public static void register(AppCompatActivity activity, SyncListener listener) {
        String simpleName = activity.getClass().getName();
        // If name does not exist, this method will pass, anyway.
        unregister(activity);
        SyncBroadcastReceiver receiver = new SyncBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tallario.mobile.plugins.main.sync.PluginSyncBroadcastReceiver.ACTION_SYNC");
        filter.addCategory("com.tallario.mobile.plugins.main.sync.PluginSyncBroadcastReceiver.CATEGORY_CHANGE");
        // Priority only orders delivery of ordered broadcasts. With 1000, this receiver gets them
        // ahead of lower-priority receivers.
        filter.setPriority(1000);
        activity.registerReceiver(receiver, filter);
        receivers.put(simpleName, receiver);
        listeners.put(simpleName, listener);
    }

    // Call this to notify listeners.
    public static void dispatch(Bundle extras, SyncListener listener) {
        if (extras == null) {
            return;
        }
        String requestId = extras.getString("com.tallario.mobile.plugins.main.sync.PluginSyncBroadcastReceiver.EXTRA_REQUEST_ID");
        // -1 when no position is given.
        int position = extras.getInt("com.tallario.mobile.plugins.main.sync.PluginSyncBroadcastReceiver.EXTRA_POSITION", -1);
        listener.onResult(requestId, position);
    }

    // Unregisters the receiver and drops the listener kept for this activity class.
    public static void unregister(AppCompatActivity activity) {
        String simpleName = activity.getClass().getName();
        // If name does not exist, this method will pass, anyway.
        if (receivers.containsKey(simpleName)) {
            // Exceptions are swallowed so the map entries below are still removed when
            // unregisterReceiver fails.
            try {
                // May throw if the receiver is no longer registered.
                BroadcastReceiver receiver = receivers.get(simpleName);
                if (receiver != null) {
                    activity.unregisterReceiver(receiver);
                }
            }
            catch (Exception e) {
                // pass
            }
        }
        receivers.remove(simpleName);
        listeners.remove(simpleName);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // Every received broadcast goes to all kept listeners, not only to the listener of the
        // activity that registered this receiver.
        dispatch(extras, SyncListenerBroadcaster.INSTANCE);
    }

    public interface SyncListener {

        void onResult(String requestId, int position);
    }
}
