// Stand-in for Flutter's engine (host program, not available here): the messenger between the
// platform side and Dart. Messages are plain Java values routed in process by channel name; no
// codec turns them into bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sends a message to the Dart side on a channel; the reply comes back through callback. */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets (or, with null, clears) the platform side's handler for messages from Dart. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
