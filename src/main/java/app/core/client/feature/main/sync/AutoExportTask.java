/*
 * Defers one image export until the Runnable runs. It calls PluginFileProvider.saveImage with
 * OrderRecord::getSyncedStatus as the getter and true as the flag, and the returned count is not
 * used.
 */
package app.core.client.feature.main.sync;

import android.content.Context;

import com.tallario.mobile.plugins.main.providers.PluginFileProvider;

import app.guideline.model.OrderRecord;

/**
 * Exports a freshly synced result image to the shared pictures directory.
 */
public final class AutoExportTask implements Runnable {

    public final Context context;
    public final OrderRecord record;

    public AutoExportTask(Context context, OrderRecord record) {
        this.context = context;
        this.record = record;
    }

    @Override
    public final void run() {
        PluginFileProvider.saveImage(context, record, OrderRecord::getSyncedStatus, true);
    }
}
