/*
 * Adapts a TextScannerCameraUiView to Flutter's PlatformView. The constructor builds the view and
 * starts camera analysis on it at a fixed 640 by 480 size, and getView returns that same view. The
 * Activity must be a LifecycleOwner, or the cast throws ClassCastException. dispose and the attach
 * and input callbacks have empty bodies, so none of them stops the analysis started here.
 */
package plugin.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.tallario.flutter.plugin.plugins.TextScannerCameraUiView;

import app.camera.view.CameraPlatformView;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.platform.PlatformView;

public abstract class PlatformViewWrapper implements PlatformView {
    public final BaseChannelView view;

    public PlatformViewWrapper(
            @NonNull Context context,
            @NonNull Activity activity,
            @NonNull FlutterPlugin.FlutterAssets flutterAssets,
            @NonNull String viewType,
            @Nullable Object creationParams
    ) {
        CameraPlatformView view = new TextScannerCameraUiView(context, (LifecycleOwner) activity, viewType, creationParams);
        Integer width = 640;
        Integer height = 480;
        // Analysis starts while holding the view's analyseLock, so it cannot interleave with other
        // code that synchronizes on that lock.
        synchronized (view.analyseLock) {
            view.cameraView.startAnalysis(view.analyseEventHandler, width, height, null);
        }
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void onFlutterViewAttached(@NonNull View flutterView) {

    }

    @Override
    public void onFlutterViewDetached() {

    }

    @Override
    public void onInputConnectionLocked() {

    }

    @Override
    public void onInputConnectionUnlocked() {

    }
}
