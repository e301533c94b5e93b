// Stand-in for Flutter's engine (host program): a named method channel. A reply travels as an
// envelope of plain values: a one-element list for success, [code, message, details] for an
// error, null for a method that is not implemented.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments), reply -> {
            if (callback != null) decodeEnvelope(reply, callback);
        });
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                handler.onMethodCall((MethodCall) message, new Result() {
                    @Override public void success(Object result) {
                        reply.reply(Collections.singletonList(result));
                    }

                    @Override public void error(String code, String message, Object details) {
                        reply.reply(Arrays.asList(code, message, details));
                    }

                    @Override public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // As Flutter does: an exception in a handler becomes an error reply.
                reply.reply(Arrays.asList("error", e.getMessage(), e.toString()));
            }
        });
    }

    /** Calls success, error or notImplemented on the callback as the envelope says. */
    public static void decodeEnvelope(Object envelope, Result callback) {
        if (envelope == null) {
            callback.notImplemented();
            return;
        }
        List<?> list = (List<?>) envelope;
        if (list.size() == 1) callback.success(list.get(0));
        else callback.error((String) list.get(0), (String) list.get(1), list.get(2));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
