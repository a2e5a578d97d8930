/*
 * Stand-in for the Flutter embedding (the host that loads this app and its plug-in). Not the real
 * library: only the members this project calls, with no codec between Java and Dart.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's messenger. Java handlers answer the calls that the Dart side dispatches; calls that
 * Java sends reach the Dart side's listener (the example, a test).
 */
public class DartExecutor implements BinaryMessenger {
    /** The Dart side's receiver of every call that Java sends, with its channel. */
    public interface DartListener {
        void onMethodCall(String channel, MethodCall call, MethodChannel.Result reply);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartListener dartListener;

    public void setDartListener(DartListener dartListener) {
        this.dartListener = dartListener;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        if (dartListener != null) {
            dartListener.onMethodCall(channel, call, callback);
        } else if (callback != null) {
            callback.notImplemented();
        }
    }

    /**
     * A call from the Dart side: the Java handler of channel answers through reply. A channel with
     * no handler answers not implemented; a handler that throws answers an error.
     */
    public void dispatch(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), null);
        }
    }
}
