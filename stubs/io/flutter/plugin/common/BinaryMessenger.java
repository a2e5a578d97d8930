/*
 * Stand-in for the Flutter embedding (the host that loads this app and its plug-in). Not the real
 * library: only the members this project calls, with no codec between Java and Dart.
 */
package io.flutter.plugin.common;

/** Carries method calls between Java and the Dart side, as objects. */
public interface BinaryMessenger {
    /** Sends a call from Java to whatever listens on that channel on the Dart side. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);

    /** Sets (or, with null, clears) the Java handler of calls that Dart sends on that channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
