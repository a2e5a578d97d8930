/*
 * Receives the load result, playback events and reward confirmation that NKReward forwards for one
 * reward video ad.
 */
package com.pelrenor.ks;

public interface NKRewardCallback {
    public void onError(int code, String msg);
    public void onRewardVideoAdLoad();
    public void onNoRewardVideoAd();
    public void onAdClicked();
    public void onPageDismiss();
    public void onVideoPlayError(int code, int extra);
    public void onVideoPlayEnd();
    public void onVideoPlayStart();
    public void onRewardVerify();
}
