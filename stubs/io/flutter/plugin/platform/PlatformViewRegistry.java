// Stand-in for the Flutter embedding: where plugins register their view factories by type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /**
     * Returns false and keeps the earlier factory when the type is already registered.
     */
    boolean registerViewFactory(String viewType, PlatformViewFactory factory);
}
