/*
 * Shares a finished record's images through the system share sheet. It collects the original's URI
 * when there is one, and the synced result's URI when isSyncedNotUploadOnly holds, then sends them
 * with a subject string in one SEND_MULTIPLE intent. With neither file it shows the failure toast
 * instead.
 */
package app.detail;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.tallario.app.R;
import com.tallario.mobile.plugins.main.providers.PluginFileProvider;

import java.util.ArrayList;

import app.plugin.PluginState;
import app.guideline.model.OrderRecord;
import app.timing.Decision;

public final class ShareAction implements Decision.JobListener {
    public final CarouselItemBinder binder;
    public final OrderRecord request;

    @Override
    public final void onFinished() {
        CarouselItemBinder binder = this.binder;
        OrderRecord request = this.request;
        ArrayList<Uri> arrayList = new ArrayList<>();
        if (request.hasOriginal()) {
            arrayList.add(PluginFileProvider.resolveUri(binder.activity, request.getOriginal()));
        }
        // For an upload-only record only the original is added, so the share carries a single
        // image.
        if (request.isSyncedNotUploadOnly()) {
            arrayList.add(PluginFileProvider.resolveUri(binder.activity, request.getSyncedStatus()));
        }
        if (arrayList.size() > 0) {
            Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
            shareIntent.putExtra("android.intent.extra.SUBJECT", PluginState.getPluginResources().getString(R.string.share_subject));
            shareIntent.setType("image/*");
            shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", new ArrayList<>(arrayList));
            binder.activity.startActivity(shareIntent);
            return;
        }
        Toast.makeText(binder.activity, R.string.detail_action_failed, Toast.LENGTH_LONG).show();
    }

    public ShareAction(CarouselItemBinder binder, OrderRecord request) {
        this.binder = binder;
        this.request = request;
    }
}
