/*
 * Loads a reward video ad for a numeric position ID through the KsAdSDK load manager and shows it
 * immediately once loaded. The caller creates the object with an Activity, the ID and an
 * NKRewardCallback, then calls load(). This object serves the SDK first as load listener and then
 * as interaction listener for the shown ad. Every SDK event, including the reward confirmation, is
 * forwarded to the callback only when the callback is non-null.
 */
package com.pelrenor.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

public class NKReward  implements KsLoadManager.RewardVideoAdListener,
        KsRewardVideoAd.RewardAdInteractionListener{
    private Activity context;
    private String posID;
    private NKRewardCallback rewardListener;
    /**
     * First ad of the latest load; reset to null at the start of each load.
     */
    private KsRewardVideoAd rewardVideoAd;

    public NKReward(Activity context, String posID, NKRewardCallback rewardListener) {
        this.context = context;
        this.posID = posID;
        this.rewardListener = rewardListener;
    }

    public void load() {
        loadRewardVideo();
    }

    /**
     * 加载激励视频广告
     */
    private void loadRewardVideo() {
        rewardVideoAd = null;

        // posID must parse as a long, for example "42" gives 42L; otherwise NumberFormatException
        // is thrown before the request.
        KsScene scene = new KsScene.Builder(Long.parseLong(posID)).build();
        // Returns at once; the outcome comes back through onError or onRewardVideoAdLoad.
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, this);
    }

    @Override
    public void onError(int code, String msg) {
        if (rewardListener != null) {
            rewardListener.onError(code, msg);
        }
    }

    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
        // Null or empty lists map to onNoRewardVideoAd rather than onError; extra ads beyond the
        // first are ignored.
        if (adList != null && adList.size() > 0) {
            rewardVideoAd = adList.get(0);
            KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                    .videoSoundEnable(true)
                    .skipThirtySecond(true)
                    .build();
            // A disabled ad is reported the same way as an empty result.
            if (rewardVideoAd != null && rewardVideoAd.isAdEnable()) {
                // Set before show so playback, click, dismiss and reward events are delivered to
                // this object.
                rewardVideoAd.setRewardAdInteractionListener(this);
                rewardVideoAd.showRewardVideoAd(context, playConfig);

                // Called after the show request, so this signals a loaded ad that is already being
                // displayed.
                if (rewardListener != null) {
                    rewardListener.onRewardVideoAdLoad();
                }
            } else {
                if (rewardListener != null) {
                    rewardListener.onNoRewardVideoAd();
                }
            }
        } else {
            if (rewardListener != null) {
                rewardListener.onNoRewardVideoAd();
            }
        }
    }

    @Override
    public void onAdClicked() {
        if (rewardListener != null) {
            rewardListener.onAdClicked();
        }
    }

    @Override
    public void onPageDismiss() {
        if (rewardListener != null) {
            rewardListener.onPageDismiss();
        }
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        if (rewardListener != null) {
            rewardListener.onVideoPlayError(code, extra);
        }
    }

    @Override
    public void onVideoPlayEnd() {
        if (rewardListener != null) {
            rewardListener.onVideoPlayEnd();
        }
    }

    @Override
    public void onVideoPlayStart() {
        if (rewardListener != null) {
            rewardListener.onVideoPlayStart();
        }
    }

    @Override
    public void onRewardVerify() {
        // The reward confirmation is forwarded as its own event, separate from onVideoPlayEnd;
        // this class adds no check of its own.
        if (rewardListener != null) {
            rewardListener.onRewardVerify();
        }
    }
}
