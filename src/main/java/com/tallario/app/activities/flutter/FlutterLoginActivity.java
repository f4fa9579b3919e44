/*
 * Flutter-hosted activity whose getPluginClasses returns null instead of a list of view plugins.
 */
package com.tallario.app.activities.flutter;

import app.flutter.base.BaseFlutterActivity;
import plugin.view.ViewPlugin;

import java.util.List;

public class FlutterLoginActivity extends BaseFlutterActivity {

    @Override
    public List<Class<? extends ViewPlugin>> getPluginClasses() {
        return null;
    }
}
