/*
 * Events NPInters forwards to its caller, from the load result through caching, display, clicks,
 * skip, completion and close.
 */
package com.pelrenor.pangle;

public interface NPIntersCallback {
    void onError(int code, String message);

    void onNoFullScreenVideoAd();

    void onFullScreenVideoAdLoad();

    void onFullScreenVideoCached();

    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onSkippedVideo();
}
