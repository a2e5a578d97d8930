/*
 * Stand-in for the Kuaishou ad SDK (not served by any registry): only the members this project
 * calls. Plain behaviour computed from what the project passes in; every callback is posted to the
 * main looper.
 */
package com.kwad.sdk.api;

import android.app.Activity;

/**
 * A reward video ad. Showing it (once) runs onVideoPlayStart, onVideoPlayEnd, onRewardVerify,
 * onPageDismiss.
 */
public class KsRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    private RewardAdInteractionListener listener;
    private boolean shown;

    KsRewardVideoAd() {
    }

    /** True until the ad has been shown. */
    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown) {
            return;
        }
        shown = true;
        final RewardAdInteractionListener target = listener;
        if (target == null) {
            return;
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                target.onVideoPlayStart();
                target.onVideoPlayEnd();
                target.onRewardVerify();
                target.onPageDismiss();
            }
        });
    }
}
