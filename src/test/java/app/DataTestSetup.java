package app;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import app.camera.overlay.prefs.Prefs;
import app.camera.support.SharedState;
import app.globals.AppGlobals;
import app.plugin.PluginState;
import app.registry.AppRegistry;

/**
 * Does what App.onCreate does for the data layer, until App runs under Robolectric.
 */
public final class DataTestSetup {
    public static Application init() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        SharedState.context = app;
        PluginState.pluginContext = app;
        AppRegistry.application = app;
        Prefs.appContext = app;
        Prefs.preferences = app.getSharedPreferences("com.tallario.mobile.plugins.main.preferences.UserPreferences-1.0.0", 0);
        return app;
    }
}
