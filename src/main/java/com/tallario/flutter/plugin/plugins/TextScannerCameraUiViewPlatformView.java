/*
 * Passes the context, parent activity, Flutter assets, view type and creation arguments unchanged
 * to PlatformViewWrapper, and adds no behavior of its own.
 */
package com.tallario.flutter.plugin.plugins;

import android.app.Activity;
import android.content.Context;

import plugin.view.PlatformViewWrapper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class TextScannerCameraUiViewPlatformView extends PlatformViewWrapper {
    public TextScannerCameraUiViewPlatformView(
            Context context,
            Activity parent,
            FlutterPlugin.FlutterAssets flutterAssets,
            String viewType,
            Object args
    ) {
        super(context, parent, flutterAssets, viewType, args);
    }
}
