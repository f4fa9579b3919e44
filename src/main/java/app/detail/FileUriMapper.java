package app.detail;

import com.tallario.mobile.plugins.main.activities.DetailActivity;
import com.tallario.mobile.plugins.main.providers.PluginFileProvider;

import app.guideline.model.OrderRecord;
import h.a.s.h_2;

public final class FileUriMapper implements h_2 {

    public final DetailActivity activity;

    public FileUriMapper(DetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Resolves the content URI from the record's synced status value through PluginFileProvider,
     * using this activity as the context.
     */
    @Override
    public Object a(Object o) {
        OrderRecord orientation = (OrderRecord) o;

        return PluginFileProvider.getContentUri(this.activity, orientation.getSyncedStatus());
    }
}
