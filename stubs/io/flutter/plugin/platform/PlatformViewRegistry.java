/*
 * Stand-in for the Flutter embedding (the host that loads this app and its plug-in). Not the real
 * library: only the members this project calls, with no codec between Java and Dart.
 */
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** Returns false when a factory is already registered under viewTypeId. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
