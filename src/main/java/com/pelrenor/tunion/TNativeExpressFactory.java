package com.pelrenor.tunion;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Creates a TNativeExpress for each platform view that Dart asks for, with the activity captured at
 * registration and the view's creation params.
 */
public class TNativeExpressFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;
    private final Activity activity;

    public TNativeExpressFactory(BinaryMessenger messenger, Activity activity) {
        this.messenger = messenger;
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public PlatformView create(Context context, int id, Object args) {
        return new TNativeExpress(activity, messenger, id, (Map<String, Object>) args);
    }
}
