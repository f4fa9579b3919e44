/*
 * Registers the text scanner view with the ViewPlugin base. It names the view type "TextScanner",
 * creates a TextScannerCameraUiViewFactory for the requested type, and declares the event channels
 * the view writes to.
 */
package com.tallario.flutter.plugin.plugins;

import android.app.Activity;

import plugin.view.ViewFactory;
import plugin.view.ViewPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TextScannerCameraUiViewPlugin extends ViewPlugin {
    @Override
    public String getViewType() {
        return "TextScanner";
    }

    @Override
    public ViewFactory instantiate(
            Activity activity,
            BinaryMessenger messenger,
            FlutterPlugin.FlutterAssets flutterAssets,
            String viewType
    ) {
        return new TextScannerCameraUiViewFactory(activity, flutterAssets, viewType);
    }

    @Override
    public Set<String> getEventChannelNames() {
        // These names must match the ones TextScannerCameraUiView looks up with getEventStreamBy,
        // and each call returns a new set.
        return new HashSet<>(Arrays.asList("Scanned", "Captured", "FpsChanged"));
    }
}
