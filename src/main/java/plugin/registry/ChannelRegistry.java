/*
 * Keeps one Flutter EventChannel per view type and event name in a static map, keyed by viewType +
 * "EventChannel" + eventName. Each channel is wired to its own EventSinkHandler.
 * createEventChannel must run for a key before a view can get a handler from getEventStreamBy.
 */
package plugin.registry;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;

import plugin.view.EventSinkHandler;

public class ChannelRegistry {
    public final static Map<String, EventChannelHolder> eventChannels = new HashMap<>();

    public static void createEventChannel(@NonNull BinaryMessenger messenger, @NonNull String viewType, @NonNull String eventName) {
        // Empty event names get no channel, and getEventStreamBy returns null for them too.
        if (eventName.isEmpty()) {
            return;
        }

        String eventKey = viewType + "EventChannel" + eventName;

        EventChannelHolder holder = new EventChannelHolder(new EventChannel(messenger, eventKey));

        // Creating the same key again replaces the holder, so later lookups get the new handler.
        eventChannels.remove(eventKey);
        eventChannels.put(eventKey, holder);
    }

    public static EventSinkHandler getEventStreamBy(String viewType, String eventName) {
        EventChannelHolder holder = null;

        if (!eventName.isEmpty()) {
            String eventKey = viewType + "EventChannel" + eventName;

            if (eventChannels.containsKey(eventKey)) {
                holder = eventChannels.get(eventKey);
            }
        }

        // Null when the name is empty or no channel was created for the key. A returned handler's
        // eventSink also stays null until Dart starts listening.
        return holder != null ? holder.handler : null;
    }

    public static class EventChannelHolder {
        public final EventChannel channel;
        public final EventSinkHandler handler;

        public EventChannelHolder(EventChannel channel) {
            this.channel = channel;
            this.handler = new EventSinkHandler();
            this.channel.setStreamHandler(this.handler);
        }
    }
}
