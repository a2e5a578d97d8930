/*
 * Stand-in for the Kuaishou ad SDK (not served by any registry): only the members this project
 * calls. Plain behaviour computed from what the project passes in; every callback is posted to the
 * main looper.
 */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

/** Shared by the stand-in classes: the main-looper poster and the error codes. */
final class StandIn {
    static final String VERSION = "stand-in 1.0";

    static final int ERROR_NOT_INITIALISED = 4001;
    static final String MSG_NOT_INITIALISED = "not initialised";
    static final int ERROR_BAD_POSITION_ID = 4002;
    static final String MSG_BAD_POSITION_ID = "position id must be greater than 0";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    static String message(int code) {
        return code == ERROR_NOT_INITIALISED ? MSG_NOT_INITIALISED : MSG_BAD_POSITION_ID;
    }

    static void post(Runnable task) {
        MAIN.post(task);
    }
}
