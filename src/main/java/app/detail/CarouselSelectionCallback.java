/*
 * Forwards a sync result's context code and selected position, unchanged, to the carousel
 * activity's applySyncUpdate.
 */
package app.detail;

import com.tallario.mobile.plugins.main.activities.DetailCarouselActivity;

import app.sync.SyncBroadcastReceiver;

public final class CarouselSelectionCallback implements SyncBroadcastReceiver.SyncListener {

    /**
     * Activity that receives every result; it is fixed at construction.
     */
    public final DetailCarouselActivity activity;

    public CarouselSelectionCallback(DetailCarouselActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String contextCode, int selectedPosition) {
        this.activity.applySyncUpdate(contextCode, selectedPosition);
    }
}
