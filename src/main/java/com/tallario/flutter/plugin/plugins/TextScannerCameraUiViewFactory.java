/*
 * The factory that TextScannerCameraUiViewPlugin creates. It passes the activity, Flutter assets
 * and view type unchanged to the ViewFactory base.
 */
package com.tallario.flutter.plugin.plugins;

import android.app.Activity;

import plugin.view.ViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class TextScannerCameraUiViewFactory extends ViewFactory {
    public TextScannerCameraUiViewFactory(
            Activity activity,
            FlutterPlugin.FlutterAssets flutterAssets,
            String viewType
    ) {
        super(activity, flutterAssets, viewType);
    }
}
