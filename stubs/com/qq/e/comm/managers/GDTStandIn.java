/* Stand-in for the Tencent GDT ad SDK (not served by any registry): only the members this project calls. */
package com.qq.e.comm.managers;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.function.BooleanSupplier;

/**
 * Shared by the stand-in's ad classes (public only because they live in several packages): posts
 * callbacks to the main looper and holds the error codes.
 */
public final class GDTStandIn {

    public static final int NOT_INITIALISED = 4001;
    public static final int EMPTY_POS_ID = 4002;
    public static final int NOT_LOADED = 4003;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private GDTStandIn() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Posts callback to the main looper; it is dropped if destroyed is true by the time it runs. */
    public static void post(final Runnable callback, final BooleanSupplier destroyed) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed.getAsBoolean()) {
                    callback.run();
                }
            }
        });
    }

    /**
     * The error a load for posId answers with, or null when the load fills.
     */
    public static AdError loadError(String posId) {
        if (GDTADManager.getInstance().appId == null) {
            return new AdError(NOT_INITIALISED, "not initialised");
        }
        if (TextUtils.isEmpty(posId)) {
            return new AdError(EMPTY_POS_ID, "empty position id");
        }
        return null;
    }

    public static AdError notLoaded() {
        return new AdError(NOT_LOADED, "no loaded ad to show");
    }
}
