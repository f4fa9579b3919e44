/*
 * Flutter plugin base that registers one platform view type together with its method channel and
 * named event channels. onAttachedToEngine only stores the binding. The setup happens in
 * onAttachedToActivity, which creates the channels, asks the subclass for a ViewFactory and
 * registers it with the engine. Subclasses supply the view type, the event channel names and the
 * factory. After onDetachedFromEngine clears the binding, attaching to an activity does nothing.
 */
package plugin.view;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.Set;

import plugin.registry.ChannelRegistry;
import plugin.registry.MethodChannelRegistry;

public abstract class ViewPlugin implements FlutterPlugin, ActivityAware {
    public BinaryMessenger messenger;
    public FlutterPlugin.FlutterAssets flutterAssets;
    public FlutterPlugin.FlutterPluginBinding flutterPluginBinding;
    public ViewFactory viewFactory;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        this.flutterPluginBinding = binding;
    }

    /**
     * Needs a non-null flutterPluginBinding, which its only caller checks first. It recreates the
     * channels on every attach, replacing earlier registry entries under the same keys.
     */
    private void setup(String viewType) {
        FlutterPlugin.FlutterPluginBinding binding = flutterPluginBinding;

        this.messenger = binding.getBinaryMessenger();
        this.flutterAssets = binding.getFlutterAssets();

        MethodChannelRegistry.createMethodChannel(this.messenger, viewType);

        Set<String> eventChannelNames = getEventChannelNames();

        for (String channelName : eventChannelNames) {
            ChannelRegistry.createEventChannel(this.messenger, viewType, channelName);
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        if (flutterPluginBinding == null) {
            return;
        }

        String viewType = getViewType();

        this.setup(viewType);

        // The factory is built before registration is tried, so on a repeat attach this new
        // instance goes unused.
        ViewFactory viewFactory = instantiate(binding.getActivity(), this.messenger, this.flutterAssets, viewType);
        // If viewType is already registered, registerViewFactory returns false and keeps the
        // earlier factory, so on reattach that factory is handed the new Activity.
        if (flutterPluginBinding.getFlutterEngine().getPlatformViewsController().getRegistry().registerViewFactory(viewType, viewFactory))
            this.viewFactory = viewFactory;
        else if (this.viewFactory != null)
            this.viewFactory.activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        this.flutterPluginBinding = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Reattaching after a configuration change runs the full attach path again, so the
        // channels are recreated and the existing factory receives the new Activity.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onDetachedFromActivity() {

    }

    public abstract ViewFactory instantiate(
            Activity activity,
            BinaryMessenger messenger,
            FlutterPlugin.FlutterAssets flutterAssets,
            String viewType
    );

    public abstract String getViewType();

    public abstract Set<String> getEventChannelNames();
}
