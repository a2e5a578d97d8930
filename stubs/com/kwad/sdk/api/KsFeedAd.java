/*
 * Stand-in for the Kuaishou ad SDK (not served by any registry): only the members this project
 * calls. Plain behaviour computed from what the project passes in; every callback is posted to the
 * main looper.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/**
 * A feed ad whose view is a plain View. Once its interaction listener is set and its view has been
 * got, it reports onAdShow (once).
 */
public class KsFeedAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    private AdInteractionListener listener;
    private View feedView;
    private boolean showReported;

    KsFeedAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        reportShowWhenReady();
    }

    public View getFeedView(Context context) {
        if (feedView == null) {
            feedView = new View(context);
        }
        reportShowWhenReady();
        return feedView;
    }

    private void reportShowWhenReady() {
        if (showReported || listener == null || feedView == null) {
            return;
        }
        showReported = true;
        final AdInteractionListener target = listener;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                target.onAdShow();
            }
        });
    }
}
