/*
 * Flutter PlatformViewFactory that creates a TextScannerCameraUiViewPlatformView for each instance
 * of its viewType, decoding creation parameters with StandardMessageCodec. activity is mutable so
 * that ViewPlugin can point an already registered factory at a new Activity. Each create call uses
 * whatever Activity is set at that moment. The platform view id is not passed on.
 */
package plugin.view;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tallario.flutter.plugin.plugins.TextScannerCameraUiViewPlatformView;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public abstract class ViewFactory extends PlatformViewFactory {
    public Activity activity;
    public final FlutterPlugin.FlutterAssets flutterAssets;
    public final String viewType;

    public ViewFactory(Activity activity, FlutterPlugin.FlutterAssets flutterAssets, String viewType) {
        super(StandardMessageCodec.INSTANCE);

        this.activity = activity;
        this.flutterAssets = flutterAssets;
        this.viewType = viewType;
    }

    @NonNull
    @Override
    public PlatformView create(@NonNull Context context, int id, @Nullable Object creationParams) {
        return new TextScannerCameraUiViewPlatformView(context, activity, flutterAssets, viewType, creationParams);
    }
}
