/*
 * Loads a full-screen video ad for a numeric position ID through the KsAdSDK load manager and
 * shows it as soon as it arrives. A caller builds the object with an Activity, the ID and an
 * NKIntersCallback, then calls load(). The SDK calls back into this same object, first as load
 * listener and then, once registered, as interaction listener. Each SDK event is passed on to the
 * callback only when the callback is non-null, so a null callback silences every event.
 */
package com.pelrenor.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

public class NKInters implements KsLoadManager.FullScreenVideoAdListener, KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * Activity the ad is shown on; it is kept for the life of this object and handed to the SDK's
     * show call.
     */
    private Activity context;
    private String posID;
    private NKIntersCallback intersListener;
    /**
     * First ad of the latest load; cleared at the start of every load so a failed reload leaves no
     * earlier ad in place.
     */
    private KsFullScreenVideoAd fullScreenVideoAd;

    public NKInters(Activity context, String posID, NKIntersCallback intersListener) {
        this.context = context;
        this.posID = posID;
        this.intersListener = intersListener;
    }

    public void load() {
        loadFullScreenVideo();
    }

    /**
     * 加载插屏广告
     */
    private void loadFullScreenVideo() {
        fullScreenVideoAd = null;

        // posID must parse as a decimal long, for example "123" gives 123L; a non-numeric or null
        // ID throws NumberFormatException here, before any request is made.
        KsScene scene = new KsScene.Builder(Long.parseLong(posID)).build();
        // Asynchronous: the result arrives later through onError or onFullScreenVideoAdLoad on
        // this object.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, this);
    }

    @Override
    public void onError(int code, String msg) {
        if (intersListener != null) {
            intersListener.onError(code, msg);
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
        // A null or empty list is reported as onNoFullScreenVideoAd, not as an error; from a
        // longer list only the first ad is used.
        if (adList != null && adList.size() > 0) {
            fullScreenVideoAd = adList.get(0);
            KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                    .videoSoundEnable(true)
                    .skipThirtySecond(true)
                    .build();
            // An ad the SDK reports as not enabled is also treated as no ad.
            if (fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable()) {
                // Registered before showing so that play start, click, skip and dismiss events
                // during playback reach this object.
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
                fullScreenVideoAd.showFullScreenVideoAd(context, playConfig);

                // The load callback fires only after the show call, so the caller hears of a load
                // only for an ad already being shown.
                if (intersListener != null) {
                    intersListener.onFullScreenVideoAdLoad();
                }
            } else {
                if (intersListener != null) {
                    intersListener.onNoFullScreenVideoAd();
                }
            }
        } else {
            if (intersListener != null) {
                intersListener.onNoFullScreenVideoAd();
            }
        }
    }

    @Override
    public void onAdClicked() {
        if (intersListener != null) {
            intersListener.onAdClicked();
        }
    }

    @Override
    public void onPageDismiss() {
        if (intersListener != null) {
            intersListener.onPageDismiss();
        }
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        if (intersListener != null) {
            intersListener.onVideoPlayError(code, extra);
        }
    }

    @Override
    public void onVideoPlayEnd() {
        if (intersListener != null) {
            intersListener.onVideoPlayEnd();
        }
    }

    @Override
    public void onVideoPlayStart() {
        if (intersListener != null) {
            intersListener.onVideoPlayStart();
        }
    }

    @Override
    public void onSkippedVideo() {
        if (intersListener != null) {
            intersListener.onSkippedVideo();
        }
    }
}
