/*
 * Stand-in for the Pangle ad SDK (not served by any registry): only the members this project calls.
 * Not the real library; loads fill at once and callbacks are posted to the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public class TTNativeExpressAd {
    private View expressView;
    private final float width;
    private final float height;
    private final boolean banner;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private int slideIntervalTime;
    private boolean shown;
    private boolean destroyed;

    TTNativeExpressAd(View expressView, float width, float height, boolean banner) {
        this.expressView = expressView;
        this.width = width;
        this.height = height;
        this.banner = banner;
    }

    /**
     * Clicks need a person, so onAdClicked is never called; onRenderFail is never called either.
     */
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * For interstitials: also told when the shown ad is dismissed.
     */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Kept only; the stand-in does not rotate banners.
     */
    public void setSlideIntervalTime(int slideIntervalTime) {
        this.slideIntervalTime = slideIntervalTime;
    }

    /**
     * Kept only; dislikes need a person.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /**
     * onRenderSuccess with the slot's express size; a banner is then shown in place (onAdShow).
     */
    public void render() {
        if (destroyed) {
            return;
        }
        StandIn.post(() -> {
            if (!destroyed && listener != null) {
                listener.onRenderSuccess(expressView, width, height);
            }
        });
        if (banner) {
            postShow();
        }
    }

    /**
     * Shows an interstitial once: onAdShow, then onAdDismiss.
     */
    public void showInteractionExpressAd(Activity activity) {
        if (destroyed || banner || shown) {
            return;
        }
        shown = true;
        postShow();
        StandIn.post(() -> {
            if (!destroyed && listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
    }

    /**
     * Releases the view and listeners; no callback is delivered after this.
     */
    public void destroy() {
        destroyed = true;
        listener = null;
        dislikeCallback = null;
        expressView = null;
    }

    private void postShow() {
        StandIn.post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdShow(expressView, StandIn.INTERACTION_TYPE);
            }
        });
    }
}
