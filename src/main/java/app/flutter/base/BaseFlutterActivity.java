/*
 * Hosts a Flutter screen whose Dart entrypoint and method channel are both named from the
 * subclass's simple name, and turns the Dart side's answer into an Android activity result.
 * configureFlutterEngine adds the subclass's plugins and starts the entrypoint, while onCreate
 * opens the channel. A MethodResult or MethodCancel call from Dart sets the result and finishes
 * the activity with a fade.
 */
package app.flutter.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.tallario.app.R;

import app.util.ChannelNames;

import plugin.view.ViewPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterMain;

import java.io.Serializable;
import java.util.List;

public abstract class BaseFlutterActivity extends FlutterActivity {

    /**
     * Set only in onCreate, and stays null when no engine exists.
     */
    public MethodChannel methodChannel;

    /**
     * May return null to add no plugins; each class needs a no-arg constructor, and any class that
     * fails to instantiate is skipped.
     */
    public abstract List<Class<? extends ViewPlugin>> getPluginClasses();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setNavigationBarColor(ContextCompat.getColor(this, android.R.color.black));

        FlutterEngine flutterEngine = getFlutterEngine();
        // With no engine no channel is opened, so handleMethodCall is never reached.
        if (null == flutterEngine) {
            return;
        }

        DartExecutor dartExecutor = flutterEngine.getDartExecutor();

        // Only the first Flutter and the first Activity are removed; for example,
        // FlutterOrderActivity gives Order.
        String routeName = getClass().getSimpleName().replaceFirst("Flutter", "")
                .replaceFirst("Activity", "");

        methodChannel = new MethodChannel(dartExecutor, ChannelNames.join(routeName, "EmbeddedMethodChannel"));
        methodChannel.setMethodCallHandler(this::handleMethodCall);
    }

    public void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("MethodResult".equals(call.method)) {
            Object resultData = transformResult(call.arguments);

            // Dart receives the transformed value before the intent is built.
            result.success(resultData);

            Bundle resultBundle = new Bundle();
            Intent intent = new Intent();

            // String and String[] are tested before the Serializable fallback they would also
            // match; null or an unlisted type leaves the intent without EXTRA_RESULT, but the
            // result is still RESULT_OK.
            if (resultData instanceof String) {
                resultBundle.putString("result", (String) resultData);
                intent.putExtra("EXTRA_RESULT", (String) resultData);
            } else if (resultData instanceof String[]) {
                intent.putExtra("EXTRA_RESULT", (String[]) resultData);
            } else if (resultData instanceof Boolean) {
                intent.putExtra("EXTRA_RESULT", (Boolean) resultData);
            } else if (resultData instanceof Integer) {
                intent.putExtra("EXTRA_RESULT", (Integer) resultData);
            } else if (resultData instanceof Float) {
                intent.putExtra("EXTRA_RESULT", (Float) resultData);
            } else if (resultData instanceof Double) {
                intent.putExtra("EXTRA_RESULT", (Double) resultData);
            } else if (resultData instanceof Long) {
                intent.putExtra("EXTRA_RESULT", (Long) resultData);
            } else if (resultData instanceof Serializable) {
                intent.putExtra("EXTRA_RESULT", (Serializable) resultData);
            }

            setResult(RESULT_OK, intent);
        } else if ("MethodCancel".equals(call.method)) {
            // Dart receives getCancelResult(), and the activity result carries no intent.
            result.success(getCancelResult());

            setResult(RESULT_CANCELED);
        } else {
            // Any other method name is answered as not implemented, and the activity stays open.
            result.notImplemented();
            return;
        }
        finish();
    }

    /**
     * Returns null unless overridden, so MethodResult then finishes with RESULT_OK and no
     * EXTRA_RESULT.
     */
    public Object transformResult(Object arguments) {
        return null;
    }

    public Object getCancelResult() {
        return null;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        List<Class<? extends ViewPlugin>> pluginClasses = getPluginClasses();
        if (null != pluginClasses) {
            for (Class<? extends ViewPlugin> pluginClass : pluginClasses) {
                try {
                    ViewPlugin plugin = pluginClass.newInstance();
                    flutterEngine.getPlugins().add(plugin);
                } catch (Exception e) {

                }
            }
        }
        // Same rule as in onCreate, so the entrypoint, main joined with the route, matches the
        // channel's route.
        String routeName = getClass().getSimpleName().replaceFirst("Flutter", "")
                .replaceFirst("Activity", "");

        flutterEngine.getDartExecutor().executeDartEntrypoint(
                new DartExecutor.DartEntrypoint(FlutterMain.findAppBundlePath(),
                        ChannelNames.join("main", routeName)));
        super.configureFlutterEngine(flutterEngine);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including those in handleMethodCall, uses the fade transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
