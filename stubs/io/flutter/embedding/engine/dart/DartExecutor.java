// Stand-in for Flutter's engine (host program): the engine's messenger. It routes plain Java
// values in process by channel name: what the platform side sends goes to the handler that the
// Dart side set for that channel, and what the Dart side sends goes to the platform's handler.
// The Dart code is not part of this project; tests and the start example play its part through
// sendFromDart and setDartMessageHandler.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.util.Map;
import java.util.TreeMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new TreeMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new TreeMap<>();
    private BinaryMessageHandler dartFallback;

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        BinaryMessageHandler handler = dartHandlers.get(channel);
        if (handler == null) handler = dartFallback;
        BinaryReply reply = callback != null ? callback : r -> {};
        if (handler == null) reply.reply(null);
        else handler.onMessage(message, reply);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) platformHandlers.remove(channel);
        else platformHandlers.put(channel, handler);
    }

    /** The Dart side sends a message to the platform side; no handler answers null. */
    public void sendFromDart(String channel, Object message, BinaryReply callback) {
        BinaryMessageHandler handler = platformHandlers.get(channel);
        if (handler == null) callback.reply(null);
        else handler.onMessage(message, callback);
    }

    /** The Dart side's handler for what the platform sends on channel (null: on every channel). */
    public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        if (channel == null) dartFallback = handler;
        else dartHandlers.put(channel, handler);
    }

    /** The channels the platform side handles now, by name. */
    public Map<String, BinaryMessageHandler> getPlatformHandlers() {
        return new TreeMap<>(platformHandlers);
    }
}
