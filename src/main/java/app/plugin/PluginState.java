/*
 * Process-wide static holders: a context for resources and colors, the identification name, and
 * the lock guarding that name.
 */
package app.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

public class PluginState {

    @SuppressLint("StaticFieldLeak")
    public static Context pluginContext = null;
    public static final Object lock = new Object();

    public static String pluginName = null;

    /**
     * pluginContext must be assigned before any call; both a missing context and missing resources
     * raise the same exception.
     */
    public static Resources getPluginResources() {
        if(null == pluginContext)
            throw new RuntimeException("PluginContext not initialized");

        Resources result = pluginContext.getResources();
        if(null == result)
            throw new RuntimeException("PluginContext not initialized");

        return result;
    }

    /**
     * Unlike getPluginResources, this does not check pluginContext for null before use.
     */
    public static int getPluginColor(int id) {
        return androidx.core.content.ContextCompat.getColor(pluginContext, id);
    }

}
