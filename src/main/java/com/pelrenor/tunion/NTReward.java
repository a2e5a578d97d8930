/*
 * Loads a rewarded video ad with a sound setting chosen by the caller and shows it automatically
 * once its video is cached, passing each SDK event on to an NTRewardCallback. Each load builds a
 * new RewardVideoAD and replaces the reference held in rewardVideoAD.
 */
package com.pelrenor.tunion;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class NTReward implements RewardVideoADListener {

    private Activity context;

    private String posID;

    private NTRewardCallback rewardListener;

    private RewardVideoAD rewardVideoAD;

    /**
     * Sound setting from the latest load call; each load overwrites it before the ad is built.
     */
    private boolean isOpenVolume = true;

    public NTReward(Activity context, String posID, NTRewardCallback listener) {
        this.context = context;
        this.posID = posID;
        this.rewardListener = listener;
    }

    /**
     * true creates the ad with sound on, and false creates it muted.
     */
    public void load(boolean isOpenVolume) {
        this.isOpenVolume = isOpenVolume;
        loadRewardVideo(this.isOpenVolume).loadAD();
    }

    private RewardVideoAD loadRewardVideo(boolean isOpenVolume) {
        rewardVideoAD = new RewardVideoAD(context, posID, this, isOpenVolume);
        return rewardVideoAD;
    }

    @Override
    public void onADLoad() {
        if (rewardListener != null) {
            rewardListener.onADLoad();
        }
    }

    /**
     * The ad is shown here rather than in onADLoad, so it appears only after its video has been
     * cached.
     */
    @Override
    public void onVideoCached() {
        if (rewardVideoAD != null) {
            rewardVideoAD.showAD(context);
        }
        if (rewardListener != null) {
            rewardListener.onVideoCached();
        }
    }

    @Override
    public void onADShow() {
        if (rewardListener != null) {
            rewardListener.onADShow();
        }
    }

    @Override
    public void onADExpose() {
        if (rewardListener != null) {
            rewardListener.onADExpose();
        }
    }

    @Override
    public void onReward() {
        if (rewardListener != null) {
            rewardListener.onReward();
        }
    }

    @Override
    public void onADClick() {
        if (rewardListener != null) {
            rewardListener.onADClick();
        }
    }

    @Override
    public void onVideoComplete() {
        if (rewardListener != null) {
            rewardListener.onVideoComplete();
        }
    }

    @Override
    public void onADClose() {
        if (rewardListener != null) {
            rewardListener.onADClose();
        }
    }

    @Override
    public void onError(AdError adError) {
        // A null error is dropped without telling the listener.
        if (rewardListener != null && adError != null) {
            rewardListener.onError(adError.getErrorCode(), adError.getErrorMsg());
        }
    }
}
