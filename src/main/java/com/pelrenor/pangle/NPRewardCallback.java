/*
 * Events NPReward forwards to its caller: load, caching, display, clicks, playback error, reward
 * verification, skip, completion and close.
 */
package com.pelrenor.pangle;

public interface NPRewardCallback {
    void onError(int code, String message);

    void onNoRewardVideoAd();

    void onRewardVideoAdLoad();

    void onRewardVideoCached();

    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    void onSkippedVideo();
}
