/*
 * Loads a vertical full-screen video ad for one slot and shows it as soon as the SDK reports it
 * cached. The object is both the load listener and the ad's interaction listener, and it forwards
 * each SDK event to NPIntersCallback when one was given. fullScreenVideoAd holds the loaded ad
 * between the load and cached callbacks and is cleared once shown.
 */
package com.pelrenor.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class NPInters implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    private Activity context;

    private TTAdNative instance;
    private String posID;
    private NPIntersCallback intersListener;

    /**
     * Set in onFullScreenVideoAdLoad and cleared right after showing; null means no ad is waiting
     * to be shown.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;

    public NPInters(Activity ctx, String posID, NPIntersCallback npIntersListener) {
        this.context = ctx;
        this.posID = posID;
        this.intersListener = npIntersListener;
    }

    /**
     * The flag is passed straight into the AdSlot; the result arrives at onError or
     * onFullScreenVideoAdLoad.
     */
    public void load(boolean supportDeepLink) {
        loadFullScreenVideo(supportDeepLink);
    }

    private void loadFullScreenVideo(boolean supportDeepLink) {
        fetch(context);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID).setSupportDeepLink(supportDeepLink)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        instance.loadFullScreenVideoAd(adSlot, this);
    }

    /**
     * Binds a new TTAdNative to the activity on every load, after letting the manager request
     * permissions.
     */
    private void fetch(Activity context) {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        ttAdManager.requestPermissionIfNecessary(context);
        instance = ttAdManager.createAdNative(context);
    }

    @Override
    public void onError(int code, String message) {
        if(intersListener != null) {
            intersListener.onError(code, message);
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        // A null ad is reported as onNoFullScreenVideoAd, not as an error.
        if (ttFullScreenVideoAd == null) {
            if(intersListener != null){
                intersListener.onNoFullScreenVideoAd();
            }
            return;
        }
        fullScreenVideoAd = ttFullScreenVideoAd;
        // Registered before the listener is told, so later show, click and close events reach this
        // object.
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
        if (intersListener != null) {
            intersListener.onFullScreenVideoAdLoad();
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        // Show once cached; the ad can only be shown once
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.showFullScreenVideoAd(context);
            fullScreenVideoAd = null;
        }
        // The listener is told even when no ad was waiting, e.g. a second cached callback shows
        // nothing but is still forwarded.
        if (intersListener != null) {
            intersListener.onFullScreenVideoCached();
        }
    }

    @Override
    public void onAdShow() {
        if (intersListener != null) {
            intersListener.onAdShow();
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (intersListener != null) {
            intersListener.onAdVideoBarClick();
        }
    }

    /**
     * Only forwarded; the ad reference was already dropped when it was shown.
     */
    @Override
    public void onAdClose() {
        if (intersListener != null) {
            intersListener.onAdClose();
        }
    }

    @Override
    public void onVideoComplete() {
        if (intersListener != null) {
            intersListener.onVideoComplete();
        }
    }

    @Override
    public void onSkippedVideo() {
        if (intersListener != null) {
            intersListener.onSkippedVideo();
        }
    }
}
