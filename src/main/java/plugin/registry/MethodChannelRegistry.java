/*
 * Keeps one MethodChannel per view type in a static map, named viewType + "MethodChannel".
 * createMethodChannel must run first; otherwise registerMethodChannelHandler finds no channel and
 * does nothing.
 */
package plugin.registry;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class MethodChannelRegistry {
    public final static Map<String, MethodChannel> methodChannels = new HashMap<>();

    public static void createMethodChannel(@NonNull BinaryMessenger messenger, @NonNull String viewType) {
        String channelKey = viewType + "MethodChannel";

        if (channelKey.isEmpty()) {
            return;
        }

        MethodChannel channel = new MethodChannel(messenger, channelKey);
        // Creating the channel again for the same view type replaces the map entry. Any handler
        // set on the old channel is not carried over.
        methodChannels.remove(channelKey);
        methodChannels.put(channelKey, channel);
    }

    public static void registerMethodChannelHandler(@NonNull String viewType, MethodChannel.MethodCallHandler handler) {
        String channelKey = viewType + "MethodChannel";

        MethodChannel channel = null;

        if (!channelKey.isEmpty() && methodChannels.containsKey(channelKey)) {
            channel = methodChannels.get(channelKey);
        }

        // A handler registered before its channel exists is dropped, not queued.
        if (channel != null) {
            channel.setMethodCallHandler(handler);
        }
    }
}
