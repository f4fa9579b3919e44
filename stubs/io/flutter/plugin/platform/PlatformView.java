// Stand-in for the Flutter embedding: a native view shown inside the Flutter screen.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();

    default void onFlutterViewAttached(View flutterView) {}

    default void onFlutterViewDetached() {}

    default void onInputConnectionLocked() {}

    default void onInputConnectionUnlocked() {}
}
