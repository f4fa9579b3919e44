package app.detail;

import com.tallario.mobile.plugins.main.activities.DetailActivity;
import com.tallario.mobile.plugins.main.providers.PluginFileProvider;

import app.guideline.model.OrderRecord;

public final class FileUriMapper2
        implements java8.util.function.Function
{
    public final DetailActivity activity;

    @Override
    public final Object apply(Object o) {
        final OrderRecord record = (OrderRecord) o;
        return PluginFileProvider.resolveUri(this.activity, record.getOriginal());
    }

    public FileUriMapper2(DetailActivity activity) {
        this.activity = activity;
    }
}
