// Stand-in for the Flutter embedding: a named stream of events to Dart. Dart starts it with the
// method call "listen" and stops it with "cancel"; each event goes out as a success envelope.
package io.flutter.plugin.common;

import java.util.concurrent.atomic.AtomicReference;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        AtomicReference<EventSink> activeSink = new AtomicReference<>();
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = codec.decodeMethodCall(message);
            if ("listen".equals(call.method)) {
                EventSink sink = new EventSink() {
                    @Override
                    public void success(Object event) {
                        if (activeSink.get() == this) messenger.send(name, codec.encodeSuccessEnvelope(event));
                    }
                };
                // A second listen replaces the sink without first calling onCancel, and an
                // exception from onListen is not turned into an error reply, unlike Flutter's
                // channel.
                activeSink.set(sink);
                handler.onListen(call.arguments, sink);
                reply.reply(codec.encodeSuccessEnvelope(null));
            } else if ("cancel".equals(call.method)) {
                activeSink.set(null);
                handler.onCancel(call.arguments);
                reply.reply(codec.encodeSuccessEnvelope(null));
            } else {
                reply.reply(null);
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /**
     * Only success here, whereas Flutter's sink also sends errors and the end of the stream.
     */
    public interface EventSink {
        void success(Object event);
    }
}
