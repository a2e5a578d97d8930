package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Generated file. Do not edit.
 * Registers the app's Flutter plug-ins with the engine.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new com.pelrenor.mame.MamePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin mame, com.pelrenor.mame.MamePlugin", e);
    }
  }
}
