// Stand-in for the Flutter embedding: keeps the view factories and answers Dart's
// "flutter/platform_views" channel: "create" {id, viewType, params (codec bytes)} builds the view
// and adds it to the Flutter screen's root; "dispose" {id} removes and disposes it.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Context context;
    private ViewGroup flutterView;

    public PlatformViewsController(BinaryMessenger messenger) {
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler(this::onMethodCall);
    }

    public PlatformViewRegistry getRegistry() {
        return this;
    }

    @Override
    public boolean registerViewFactory(String viewType, PlatformViewFactory factory) {
        if (factories.containsKey(viewType)) {
            return false;
        }
        factories.put(viewType, factory);
        return true;
    }

    public void attachToView(Context context, ViewGroup flutterView) {
        this.context = context;
        this.flutterView = flutterView;
    }

    public void detach() {
        for (Integer id : new ArrayList<>(views.keySet())) {
            disposeView(id);
        }
        context = null;
        flutterView = null;
    }

    private void disposeView(int id) {
        PlatformView platformView = views.remove(id);
        if (platformView != null) {
            View view = platformView.getView();
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
                platformView.onFlutterViewDetached();
            }
            platformView.dispose();
        }
    }

    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Map<?, ?> args = call.arguments instanceof Map ? (Map<?, ?>) call.arguments : new HashMap<>();
        Object id = args.get("id");
        if ("create".equals(call.method)) {
            PlatformViewFactory factory = factories.get(args.get("viewType"));
            if (factory == null || flutterView == null || !(id instanceof Integer) || views.containsKey(id)) {
                result.error("error", "Cannot create the platform view " + args.get("viewType") + " with id " + id, null);
                return;
            }
            Object params = args.get("params") instanceof byte[]
                    ? factory.getCreateArgsCodec().decodeMessage(ByteBuffer.wrap((byte[]) args.get("params")))
                    : null;
            PlatformView platformView = factory.create(context, (Integer) id, params);
            views.put((Integer) id, platformView);
            // The view is added at the root's full size. The width, height and direction that
            // Flutter's own controller reads from a create call are ignored here.
            flutterView.addView(platformView.getView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            platformView.onFlutterViewAttached(flutterView);
            result.success(id);
        } else if ("dispose".equals(call.method) && id instanceof Integer) {
            disposeView((Integer) id);
            result.success(null);
        } else {
            // Calls that Flutter's controller handles, such as resize and touch, end here as not
            // implemented.
            result.notImplemented();
        }
    }
}
