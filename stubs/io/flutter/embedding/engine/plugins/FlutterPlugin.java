// Stand-in for the Flutter embedding: a plugin added to an engine, and what the engine hands it.
package io.flutter.embedding.engine.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    interface FlutterAssets {
    }

    /**
     * Unlike Flutter's binding, this one gives no application context, texture registry or
     * platform view registry.
     */
    class FlutterPluginBinding {
        private final FlutterEngine flutterEngine;
        private final BinaryMessenger binaryMessenger;
        private final FlutterAssets flutterAssets;

        public FlutterPluginBinding(FlutterEngine flutterEngine, BinaryMessenger binaryMessenger, FlutterAssets flutterAssets) {
            this.flutterEngine = flutterEngine;
            this.binaryMessenger = binaryMessenger;
            this.flutterAssets = flutterAssets;
        }

        public FlutterEngine getFlutterEngine() {
            return flutterEngine;
        }

        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }

        public FlutterAssets getFlutterAssets() {
            return flutterAssets;
        }
    }
}
