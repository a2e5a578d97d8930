/*
 * Stand-in for the Kuaishou ad SDK (not served by any registry): only the members this project
 * calls. Plain behaviour computed from what the project passes in; every callback is posted to the
 * main looper.
 */
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;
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
        final int error = check(scene);
        final List<KsFeedAd> ads = fill(error, scene, KsFeedAd::new);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onError(error, StandIn.message(error));
                } else {
                    listener.onFeedAdLoad(ads);
                }
            }
        });
    }

    public void loadFullScreenVideoAd(KsScene scene, final FullScreenVideoAdListener listener) {
        if (listener == null) {
            return;
        }
        final int error = check(scene);
        final List<KsFullScreenVideoAd> ads = fill(error, scene, KsFullScreenVideoAd::new);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onError(error, StandIn.message(error));
                } else {
                    listener.onFullScreenVideoAdLoad(ads);
                }
            }
        });
    }

    public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
        if (listener == null) {
            return;
        }
        final int error = check(scene);
        final List<KsRewardVideoAd> ads = fill(error, scene, KsRewardVideoAd::new);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onError(error, StandIn.message(error));
                } else {
                    listener.onRewardVideoAdLoad(ads);
                }
            }
        });
    }

    public void loadSplashScreenAd(KsScene scene, final SplashScreenAdListener listener) {
        if (listener == null) {
            return;
        }
        final int error = check(scene);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onError(error, StandIn.message(error));
                } else {
                    listener.onSplashScreenAdLoad(new KsSplashScreenAd());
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

    /** The scene's adNum ads (at least one) made by maker; none when error says the load can't fill. */
    private static <T> List<T> fill(int error, KsScene scene, Supplier<T> maker) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; error == 0 && i < Math.max(1, scene.adNum); i++) {
            ads.add(maker.get());
        }
        return ads;
    }
}
