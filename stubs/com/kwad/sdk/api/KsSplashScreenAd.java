/*
 * Stand-in for the Kuaishou ad SDK (not served by any registry): only the members this project
 * calls. Plain behaviour computed from what the project passes in; every callback is posted to the
 * main looper.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/**
 * A splash ad. Its view is a plain View; getting it starts the show: the listener gets
 * onAdShowStart, then onAdShowEnd.
 */
public class KsSplashScreenAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }

    private View view;

    KsSplashScreenAd() {
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        if (view != null) {
            return view;
        }
        view = new View(context);
        if (listener != null) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShowStart();
                }
            });
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShowEnd();
                }
            });
        }
        return view;
    }
}
