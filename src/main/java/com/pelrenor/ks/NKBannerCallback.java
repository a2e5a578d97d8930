/*
 * Events NKBanner reports: load errors, loaded or missing ads, clicks, impressions and dislikes.
 */
package com.pelrenor.ks;

public interface NKBannerCallback {
    void onError(int code, String msg);
    void onFeedAdLoad();
    void onNoFeedAd();
    void onAdClicked();
    void onAdShow();
    void onDislikeClicked();
}
