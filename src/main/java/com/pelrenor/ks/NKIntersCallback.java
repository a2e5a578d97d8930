/*
 * Receives the load result and playback events that NKInters forwards from the SDK for one
 * full-screen video ad.
 */
package com.pelrenor.ks;

public interface NKIntersCallback {
    public void onError(int code, String msg);
    public void onFullScreenVideoAdLoad();
    public void onNoFullScreenVideoAd();
    public void onAdClicked();
    public void onPageDismiss();
    public void onVideoPlayError(int code, int extra);
    public void onVideoPlayEnd();
    public void onVideoPlayStart();
    public void onSkippedVideo();
}
