/*
 * Stand-in for the Flutter embedding (the host that loads this app and its plug-in). Not the real
 * library: only the members this project calls, with no codec between Java and Dart.
 */
package io.flutter.plugin.platform;

import android.content.Context;

public abstract class PlatformViewFactory {
    /** args: the creation params that the Dart side gave the view. */
    public abstract PlatformView create(Context context, int viewId, Object args);
}
