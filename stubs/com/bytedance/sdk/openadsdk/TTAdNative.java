/*
 * Stand-in for the Pangle ad SDK (not served by any registry): only the members this project calls.
 * Not the real library; loads fill at once and callbacks are posted to the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Every load first checks init and the code id (onError 4001 / 4002), otherwise it fills.
 */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /**
     * Fills with one splash whose view is a plain View. onTimeout is never called.
     */
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener) {
        if (listener == null || failed(adSlot, listener)) {
            return;
        }
        // The splash view is an empty View, so nothing is drawn, unlike the Pangle SDK, which
        // fetches an ad and shows its creative.
        final TTSplashAd ad = new TTSplashAd(new View(context));
        StandIn.post(() -> listener.onSplashAdLoad(ad));
    }

    /**
     * onRewardVideoAdLoad, then onRewardVideoCached.
     */
    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        if (listener == null || failed(adSlot, listener)) {
            return;
        }
        final TTRewardVideoAd ad = new TTRewardVideoAd(adSlot.rewardName, adSlot.rewardAmount);
        StandIn.post(() -> listener.onRewardVideoAdLoad(ad));
        StandIn.post(() -> listener.onRewardVideoCached());
    }

    /**
     * onFullScreenVideoAdLoad, then onFullScreenVideoCached.
     */
    public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
        if (listener == null || failed(adSlot, listener)) {
            return;
        }
        final TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        StandIn.post(() -> listener.onFullScreenVideoAdLoad(ad));
        StandIn.post(() -> listener.onFullScreenVideoCached());
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener, false);
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener, true);
    }

    /**
     * onNativeExpressAdLoad with as many ads as the slot asks for (at least one).
     */
    private void loadExpress(AdSlot adSlot, final NativeExpressAdListener listener, boolean banner) {
        if (listener == null || failed(adSlot, listener)) {
            return;
        }
        final List<TTNativeExpressAd> ads = new ArrayList<>();
        int count = Math.max(1, adSlot.adCount);
        for (int i = 0; i < count; i++) {
            // Each express ad wraps an empty FrameLayout that is passed the slot's express size,
            // so no creative appears, unlike the Pangle SDK, which fetches ad content over the
            // network; an adCount below one still yields one ad.
            ads.add(new TTNativeExpressAd(new FrameLayout(context), adSlot.expressWidth, adSlot.expressHeight, banner));
        }
        StandIn.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    private static boolean failed(AdSlot adSlot, final Object listener) {
        final int code = StandIn.check(adSlot);
        if (code == 0) {
            return false;
        }
        final String message = StandIn.message(code);
        StandIn.post(() -> {
            if (listener instanceof SplashAdListener) {
                ((SplashAdListener) listener).onError(code, message);
            } else if (listener instanceof RewardVideoAdListener) {
                ((RewardVideoAdListener) listener).onError(code, message);
            } else if (listener instanceof FullScreenVideoAdListener) {
                ((FullScreenVideoAdListener) listener).onError(code, message);
            } else {
                ((NativeExpressAdListener) listener).onError(code, message);
            }
        });
        return true;
    }
}
