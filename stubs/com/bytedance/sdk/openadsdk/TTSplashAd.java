/*
 * Stand-in for the Pangle ad SDK (not served by any registry): only the members this project calls.
 * Not the real library; loads fill at once and callbacks are posted to the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTSplashAd {
    private View splashView;
    private AdInteractionListener listener;
    private boolean shown;

    TTSplashAd(View splashView) {
        this.splashView = splashView;
    }

    /**
     * Only onAdShow and onAdTimeOver are called by the stand-in; clicks and skips need a person.
     */
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return splashView;
    }

    /**
     * The first listener set starts the display: onAdShow, then onAdTimeOver (the countdown is not
     * waited for). Each goes to the listener held when it is delivered.
     */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        if (listener == null || shown) {
            return;
        }
        shown = true;
        StandIn.post(() -> {
            AdInteractionListener l = this.listener;
            if (l != null) {
                l.onAdShow(splashView, StandIn.INTERACTION_TYPE);
            }
        });
        StandIn.post(() -> {
            AdInteractionListener l = this.listener;
            if (l != null) {
                l.onAdTimeOver();
            }
        });
    }
}
