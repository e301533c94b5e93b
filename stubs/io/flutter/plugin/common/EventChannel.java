// Stand-in for Flutter's engine (host program): a named event channel. Dart starts and stops the
// stream with the method calls "listen" and "cancel"; each event goes to Dart as an envelope (a
// one-element list, [code, message, details] for an error, null at the end of the stream).
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new StreamRequestHandler(handler));
    }

    /** The platform side of an event channel: it answers Dart's "listen" and "cancel". */
    public final class StreamRequestHandler implements BinaryMessenger.BinaryMessageHandler {
        private final StreamHandler handler;

        StreamRequestHandler(StreamHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(Object message, BinaryMessenger.BinaryReply reply) {
            MethodCall call = (MethodCall) message;
            try {
                if ("listen".equals(call.method)) {
                    handler.onListen(call.arguments, new EventSink() {
                        @Override public void success(Object event) {
                            messenger.send(name, Collections.singletonList(event), null);
                        }

                        @Override public void error(String code, String message, Object details) {
                            messenger.send(name, Arrays.asList(code, message, details), null);
                        }

                        @Override public void endOfStream() {
                            messenger.send(name, null, null);
                        }
                    });
                } else if ("cancel".equals(call.method)) {
                    handler.onCancel(call.arguments);
                } else {
                    reply.reply(null);
                    return;
                }
                reply.reply(Collections.singletonList(null));
            } catch (RuntimeException e) {
                reply.reply(Arrays.asList("error", e.getMessage(), null));
            }
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
