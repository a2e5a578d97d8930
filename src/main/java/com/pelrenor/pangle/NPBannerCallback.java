/*
 * Events NPBanner forwards to its caller: load and render outcomes, clicks and impressions.
 */
package com.pelrenor.pangle;

public interface NPBannerCallback {
    void onError(int code, String message);

    void onNoNativeExpressAd();

    void onNativeExpressAdLoad();

    void onAdClicked();

    void onAdShow();

    void onRenderFail(int code, String message);

    void onRenderSuccess();
}
