/*
 * Stand-in for the Kuaishou ad SDK (not served by any registry): only the members this project
 * calls. Plain behaviour computed from what the project passes in; every callback is posted to the
 * main looper.
 */
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Answers loads. Safe to call from any thread: the check runs on the caller's thread and the answer
 * is posted to the main looper. A load before init answers onError(4001, "not initialised"); a
 * position id of 0 or less answers onError(4002, ...). Otherwise the scene's adNum ads are filled.
 */
public class KsLoadManager {
    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    KsLoadManager() {
    }

    public void loadConfigFeedAd(KsScene scene, final FeedAdListener listener) {
        if (listener == null) {
            return;
        }
        answer(scene, listener::onError, () -> fill(scene, KsFeedAd::new), listener::onFeedAdLoad);
    }

    public void loadFullScreenVideoAd(KsScene scene, final FullScreenVideoAdListener listener) {
        if (listener == null) {
            return;
        }
        answer(scene, listener::onError, () -> fill(scene, KsFullScreenVideoAd::new), listener::onFullScreenVideoAdLoad);
    }

    public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
        if (listener == null) {
            return;
        }
        answer(scene, listener::onError, () -> fill(scene, KsRewardVideoAd::new), listener::onRewardVideoAdLoad);
    }

    public void loadSplashScreenAd(KsScene scene, final SplashScreenAdListener listener) {
        if (listener == null) {
            return;
        }
        answer(scene, listener::onError, KsSplashScreenAd::new, listener::onSplashScreenAdLoad);
    }

    /**
     * Checks the load on the caller's thread, makes what it fills there too, and posts the answer:
     * onError with the check's code, or onLoad with what was made.
     */
    private static <T> void answer(KsScene scene, final BiConsumer<Integer, String> onError, Supplier<T> maker,
                                   final Consumer<T> onLoad) {
        final int error = check(scene);
        final T result = error == 0 ? maker.get() : null;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    onError.accept(error, StandIn.message(error));
                } else {
                    onLoad.accept(result);
                }
            }
        });
    }

    /** 0 when the load can fill, else the error code to answer. */
    private static int check(KsScene scene) {
        if (!KsAdSDK.isInitialised()) {
            return StandIn.ERROR_NOT_INITIALISED;
        }
        if (scene == null || scene.posId <= 0) {
            return StandIn.ERROR_BAD_POSITION_ID;
        }
        return 0;
    }

    /** The scene's adNum ads (at least one) made by maker. */
    private static <T> List<T> fill(KsScene scene, Supplier<T> maker) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, scene.adNum); i++) {
            ads.add(maker.get());
        }
        return ads;
    }
}
