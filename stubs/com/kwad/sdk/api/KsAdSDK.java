/*
 * Stand-in for the Kuaishou ad SDK (not served by any registry): only the members this project
 * calls. Plain behaviour computed from what the project passes in; every callback is posted to the
 * main looper.
 */
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static volatile Context context;
    private static volatile SdkConfig config;
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    private KsAdSDK() {
    }

    /** Keeps the application context and the config (with its app id); loads work from then on. */
    public static void init(Context appContext, SdkConfig sdkConfig) {
        context = appContext != null ? appContext.getApplicationContext() : null;
        config = sdkConfig;
    }

    public static String getSDKVersion() {
        return StandIn.VERSION;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    static boolean isInitialised() {
        return config != null;
    }
}
