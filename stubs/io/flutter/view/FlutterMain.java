// Stand-in for the Flutter embedding: where the Dart bundle would be; no Dart code ships here.
package io.flutter.view;

public final class FlutterMain {
    private FlutterMain() {}

    public static String findAppBundlePath() {
        return "flutter_assets";
    }
}
