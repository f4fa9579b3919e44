/*
 * Links activities and job services to sync broadcasts through static maps keyed by the
 * component's class name. registerSync creates and registers a receiver for the state-changed
 * action and change category and stores it with its callback. broadcastStateChange sends that
 * intent with caller extras. onReceive hands the extras to the callback stored under the same key
 * as the receiving instance. Any demand-category intent invokes every demand callback.
 * unregisterSync or unregisterJobSync must be called with the same component class to drop both
 * the receiver and its callback.
 */
package app.plugin.sync;

import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SyncReceiver extends BroadcastReceiver {

    /**
     * Because keys are class names, two live instances of one activity class share a slot, and the
     * later registration replaces the earlier.
     */
    public static final Map<String, SyncReceiver> receivers = new HashMap<>();
    public static final Map<String, ChangeCallback> changeCallbacks = new HashMap<>();
    public static final Map<String, DemandCallback> demandCallbacks = new HashMap<>();

    public static void registerSync(AppCompatActivity activity, ChangeCallback callback) {
        String filterKey = activity.getClass().getName();

        // apply single registered sync-receiver for each activity
        unregisterSync(activity);

        SyncReceiver receiver = new SyncReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tallario.mobile.plugin.sync.broadcasting.SyncBroadcastReceiver.ACTION_STATE_CHANGED");
        filter.addCategory("com.tallario.mobile.plugin.sync.broadcasting.SyncBroadcastReceiver.CATEGORY_CHANGE");
        // Priority 1000 is the filter's ordering value for this action.
        filter.setPriority(1000);
        activity.registerReceiver(receiver, filter);
        receivers.put(filterKey, receiver);
        changeCallbacks.put(filterKey, callback);
    }

    /**
     * The intent carries exactly the change category, which is what onReceive requires before
     * dispatching.
     */
    public static void broadcastStateChange(Context context, Bundle extra) {
        Intent intent = new Intent("com.tallario.mobile.plugin.sync.broadcasting.SyncBroadcastReceiver.ACTION_STATE_CHANGED");
        intent.putExtras(extra);
        intent.addCategory("com.tallario.mobile.plugin.sync.broadcasting.SyncBroadcastReceiver.CATEGORY_CHANGE");
        context.sendBroadcast(intent);
    }

    public static void unregisterSync(AppCompatActivity activity) {
        String filterKey = activity.getClass().getName();
        // The receiver is unregistered only when one is recorded, while the map entries are
        // removed either way, so repeated calls do nothing further.
        if(receivers.containsKey(filterKey))
            activity.unregisterReceiver(receivers.get(filterKey));
        receivers.remove(filterKey);
        changeCallbacks.remove(filterKey);
    }


    /**
     * Shares the receivers map with activities, but clears the demand callback rather than the
     * change callback.
     */
    public static void unregisterJobSync(JobService jobService) {
        String filterKey = jobService.getClass().getName();
        if(receivers.containsKey(filterKey))
            jobService.unregisterReceiver(receivers.get(filterKey));
        receivers.remove(filterKey);
        demandCallbacks.remove(filterKey);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // exclude ambiguous intents
        Set<String> categories = intent.getCategories();
        // An intent with no categories, or with several, is dropped before either dispatch branch
        // runs.
        if(categories == null || categories.size() != 1)
            return;

        if(categories.contains("com.tallario.mobile.plugin.sync.broadcasting.SyncBroadcastReceiver.CATEGORY_CHANGE")) {
            // each receiver calls only the callback registered beside it
            for( Map.Entry<String, ChangeCallback> entry : changeCallbacks.entrySet() ) {
                ChangeCallback callback = entry.getValue();
                if( null == callback || receivers.get(entry.getKey()) != this )
                    continue;
                callback.onChanged(intent.getExtras());
            }
        }
        if(categories.contains("com.tallario.mobile.plugin.sync.broadcasting.SyncBroadcastReceiver.CATEGORY_DEMAND")) {
            // Unlike the change branch, this does not match the receiver, so every receiver that
            // gets a demand intent calls all demand callbacks.
            for( DemandCallback callback : demandCallbacks.values() ) {
                if( null == callback )
                    continue;
                callback.onDemand();
            }
        }
    }

    public interface ChangeCallback {
        void onChanged(Bundle extra);
    }

    public interface DemandCallback {
        void onDemand();
    }
}
