// Stand-in for the Flutter embedding: an engine without Dart or rendering. It holds the messenger
// (DartExecutor), the plugins and the platform views.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController(dartExecutor);
    private final PluginRegistry plugins;

    /**
     * The context is unused, whereas Flutter's engine loads its native library and starts the Dart
     * VM with it.
     */
    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(this, dartExecutor, new FlutterPlugin.FlutterAssets() {}));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    /**
     * Platform views are added to flutterView, the screen's root.
     */
    public void attachToActivity(Activity activity, ViewGroup flutterView) {
        platformViewsController.attachToView(activity, flutterView);
        plugins.attachToActivity(activity);
    }

    public void destroy() {
        platformViewsController.detach();
        plugins.removeAll();
    }
}
