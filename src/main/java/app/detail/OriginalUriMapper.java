/*
 * Maps an OrderRecord to the URI that PluginFileProvider resolves for its original, using the
 * detail activity as the context. It fits a stream map step.
 */
package app.detail;

import com.tallario.mobile.plugins.main.activities.DetailActivity;
import com.tallario.mobile.plugins.main.providers.PluginFileProvider;

import app.guideline.model.OrderRecord;

public final class OriginalUriMapper
        implements java8.util.function.Function
{
    public final DetailActivity activity;

    @Override
    public final Object apply(Object o) {
        // Raw Function: any input that is not an OrderRecord fails here with ClassCastException.
        final OrderRecord record = (OrderRecord) o;
        return PluginFileProvider.resolveUri(this.activity, record.getOriginal());
    }

    public OriginalUriMapper(DetailActivity activity) {
        this.activity = activity;
    }
}
