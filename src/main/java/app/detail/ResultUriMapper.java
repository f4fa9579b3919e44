/*
 * Turns an OrderRecord into a URI for use as a stream map step. The lookup is the same as for
 * originals, but the value comes from getSyncedStatus instead of getOriginal.
 */
package app.detail;

import com.tallario.mobile.plugins.main.activities.DetailActivity;
import com.tallario.mobile.plugins.main.providers.PluginFileProvider;

import app.guideline.model.OrderRecord;
import java8.util.function.Function;

public final class ResultUriMapper implements Function {

    public final DetailActivity activity;

    public ResultUriMapper(DetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Resolves the content URI from the record's synced status value through PluginFileProvider,
     * using this activity as the context.
     */
    @Override
    public Object apply(Object o) {
        // Raw Function: a non-OrderRecord input fails here with ClassCastException.
        OrderRecord orientation = (OrderRecord) o;

        return PluginFileProvider.resolveUri(this.activity, orientation.getSyncedStatus());
    }
}
