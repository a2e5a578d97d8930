/*
 * Stand-in for the Pangle ad SDK (not served by any registry): only the members this project calls.
 * Not the real library; loads fill at once and callbacks are posted to the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Shared by the stand-in classes: posting to the main looper, the load checks and error codes.
 */
final class StandIn {
    static final String VERSION = "stand-in 1.0";
    static final int CODE_NOT_INIT = 4001;
    static final int CODE_EMPTY_ID = 4002;
    // Interaction type passed to onAdShow; the stand-in has no click-through, so it is always 0.
    static final int INTERACTION_TYPE = 0;
    static final String DEFAULT_REWARD_NAME = "reward";
    static final int DEFAULT_REWARD_AMOUNT = 1;

    private StandIn() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 0 when the slot may be loaded, else the error code for onError.
     */
    static int check(AdSlot adSlot) {
        if (!TTAdSdk.isInitialised()) {
            return CODE_NOT_INIT;
        }
        if (adSlot == null || adSlot.codeId == null || adSlot.codeId.trim().isEmpty()) {
            return CODE_EMPTY_ID;
        }
        return 0;
    }

    static String message(int code) {
        return code == CODE_NOT_INIT ? "not initialised" : "empty code id";
    }
}
