/*
 * Forwards each sync broadcast result, a string and an int, to the detail activity's reload so the
 * screen refreshes with it.
 */
package app.detail;

import com.tallario.mobile.plugins.main.activities.DetailActivity;

import app.sync.SyncBroadcastReceiver;

public final class DetailActivityCallback implements SyncBroadcastReceiver.SyncListener {
    public final DetailActivity activity;

    @Override
    public final void onResult(String str, int i) {
        this.activity.reload(str, i);
    }

    public DetailActivityCallback(DetailActivity activity) {
        this.activity = activity;
    }
}
