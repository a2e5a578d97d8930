/*
 * Loads a vertical rewarded video ad for one slot, with reward name, amount and user id, and shows
 * it as soon as the SDK reports it cached. The object is both load listener and interaction
 * listener and forwards each SDK event to NPRewardCallback when one was given. rewardVideoAd holds
 * the ad between the load and cached callbacks and is cleared after showing, so each loaded ad is
 * shown at most once.
 */
package com.pelrenor.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class NPReward implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    private Activity context;

    private TTAdNative instance;
    private String posID;
    private NPRewardCallback rewardListener;

    /**
     * Set in onRewardVideoAdLoad and cleared after showing; null means nothing is waiting to be
     * shown.
     */
    private TTRewardVideoAd rewardVideoAd;

    public NPReward(Activity ctx, String posID, NPRewardCallback npRewardListener) {
        this.context = ctx;
        this.posID = posID;
        this.rewardListener = npRewardListener;
    }

    /**
     * rewardName, rewardAmount and userID go unchanged into the AdSlot; the outcome arrives at
     * onError or onRewardVideoAdLoad.
     */
    public void loadRewardVideo(String rewardName, int rewardAmount, String userID, boolean supportDeepLink) {
        fetch(context);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID).setSupportDeepLink(supportDeepLink)
                .setRewardName(rewardName).setRewardAmount(rewardAmount).setUserID(userID)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        instance.loadRewardVideoAd(adSlot, this);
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
        if(rewardListener != null) {
            rewardListener.onError(code, message);
        }
    }

    @Override
    public void onRewardVideoCached() {
        // Show once cached; the ad can only be shown once
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(context);
            rewardVideoAd = null;
        }
        // The listener is told after the show call, and also when no ad was held, e.g. one already
        // shown.
        if (rewardListener != null) {
            rewardListener.onRewardVideoCached();
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        // A null ad is reported as onNoRewardVideoAd, not as an error.
        if (ttRewardVideoAd == null) {
            if(rewardListener != null){
                rewardListener.onNoRewardVideoAd();
            }
            return;
        }
        rewardVideoAd = ttRewardVideoAd;
        // Registered before the listener is told, so later show, reward and close events reach
        // this object.
        rewardVideoAd.setRewardAdInteractionListener(this);
        if (rewardListener != null) {
            rewardListener.onRewardVideoAdLoad();
        }
    }

    @Override
    public void onAdShow() {
        if (rewardListener != null) {
            rewardListener.onAdShow();
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (rewardListener != null) {
            rewardListener.onAdVideoBarClick();
        }
    }

    @Override
    public void onAdClose() {
        if (rewardListener != null) {
            rewardListener.onAdClose();
        }
    }

    @Override
    public void onVideoComplete() {
        if (rewardListener != null) {
            rewardListener.onVideoComplete();
        }
    }

    @Override
    public void onVideoError() {
        if (rewardListener != null) {
            rewardListener.onVideoError();
        }
    }

    /**
     * Only the verify flag, amount and name are forwarded; code and message are not passed on.
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message) {
        if (rewardListener != null) {
            rewardListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
        }
    }

    @Override
    public void onSkippedVideo() {
        if (rewardListener != null) {
            rewardListener.onSkippedVideo();
        }
    }
}
