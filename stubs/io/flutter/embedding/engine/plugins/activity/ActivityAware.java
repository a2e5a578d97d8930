/*
 * Stand-in for the Flutter embedding (the host that loads this app and its plug-in). Not the real
 * library: only the members this project calls, with no codec between Java and Dart.
 */
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
