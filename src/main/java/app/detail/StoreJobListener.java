/*
 * Runs when a decision job finishes and stores the record's original and synced-status images
 * through PluginFileProvider. The two returned counts are summed, so 1 + 1 gives 2. A positive
 * total shows a long toast with that number formatted into the store message, and zero or less
 * shows the failure toast.
 */
package app.detail;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tallario.app.R;
import com.tallario.mobile.plugins.main.providers.PluginFileProvider;

import app.guideline.model.OrderRecord;
import app.plugin.PluginState;
import app.timing.Decision;

public final class StoreJobListener implements Decision.JobListener {

    public final CarouselItemBinder owner;
    public final OrderRecord item;

    public StoreJobListener(CarouselItemBinder o, OrderRecord i) {
        owner = o;
        item = i;
    }

    @Override
    public final void onFinished() {
        CarouselItemBinder owner = this.owner;
        OrderRecord item = this.item;

        AppCompatActivity activity = owner.activity;
        // Both saves run whatever the first one returns; only the boolean argument differs between
        // them.
        int a = PluginFileProvider.saveImage(activity, item, OrderRecord::getOriginal, false);
        int b = PluginFileProvider.saveImage(activity, item, OrderRecord::getSyncedStatus, true) + a;

        Toast toast;
        if (b > 0) {
            String text = PluginState.getPluginResources().getString(R.string.detail_decision_store_desc, b);
            toast = Toast.makeText(owner.activity, text, Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(owner.activity, R.string.detail_action_failed, Toast.LENGTH_LONG);
        }

        toast.show();
    }
}
