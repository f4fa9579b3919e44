// Stand-in for the Flutter embedding: the engine's messenger. No Dart runs here, so the Dart side
// is played by whoever calls sendFromDart (it reaches the handler the platform code set for that
// channel name) and setDartMessageHandler (it receives what the platform code sends, such as
// events); a message on a channel without a handler is answered with null.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    /** No Dart runs here: the entrypoint is not started. */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        deliver(dartHandlers.get(channel), message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    /**
     * The Dart side sends a message to the platform handler of the channel.
     */
    public void sendFromDart(String channel, ByteBuffer message, BinaryReply callback) {
        deliver(platformHandlers.get(channel), message, callback);
    }

    /**
     * The Dart side listens on a channel for what the platform code sends.
     */
    public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    /**
     * The handler runs at once on the calling thread, whereas Flutter passes messages through the
     * engine asynchronously; with no callback, the reply is dropped.
     */
    private static void deliver(BinaryMessageHandler handler, ByteBuffer message, BinaryReply callback) {
        BinaryReply reply = callback != null ? callback : r -> {};
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}
