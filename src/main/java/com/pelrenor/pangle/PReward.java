/*
 * Exposes one rewarded video ad slot to Flutter: a "load" call carrying reward name, amount, user
 * id and deep-link flag becomes an AdSlot that is passed to the ad SDK with this object as
 * listener. A delivered ad is stored in rewardVideoAd and gets this object as its interaction
 * listener. The cached callback then shows it on the stored activity and clears the field. Each
 * SDK event, including the reward check, is pushed back to Flutter as a same-named method on the
 * slot's channel. close stops answering Flutter calls and removes the slot via
 * MamePlugin.removePReward.
 */
package com.pelrenor.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelrenor.mame.MamePlugin;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges one rewarded video ad slot to Flutter over the channel "com.pelrenor.mame_preward_" plus
 * posID. Requests, load results, playback events and reward checks all pass through it.
 */
public class PReward implements MethodChannel.MethodCallHandler, TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
    // 所属Activity
    private Activity context;
    // 广告位ID
    private String posID;
    // Flutter通道
    private MethodChannel methodChannel;
    // 广告实例
    private TTAdNative instance;
    // 激励广告
    private TTRewardVideoAd rewardVideoAd;

    public PReward(Activity context, BinaryMessenger messenger, String posID) {
        this.context = context;
        // Channel names are keyed by posID, so the Flutter side must address each rewarded slot by
        // the same posID used here.
        this.methodChannel = new MethodChannel(messenger, "com.pelrenor.mame_preward_" + posID);
        this.posID = posID;
        init();
    }

    private void init() {
        this.methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The reply only confirms that the request was started; load results come back later as
        // separate channel calls.
        if (call.method.equals("load")) {
            String rewardName = call.argument("rewardName");
            // rewardAmount is required: it is unboxed to int when passed to loadRewardVideo,
            // unlike supportDeepLink, which falls back to true when absent.
            Integer rewardAmount = call.argument("rewardAmount");
            String uid = call.argument("uid");
            Boolean supportDeepLink = call.argument("supportDeepLink");
            loadRewardVideo(rewardName, rewardAmount, uid, supportDeepLink != null ? supportDeepLink : true);
            result.success(true);
        } else {
            result.notImplemented();
        }
    }

    public void close() {
        methodChannel.setMethodCallHandler(null);
        // After this, "load" calls on the channel are no longer handled, though events from an ad
        // already loading can still reach Flutter.
        MamePlugin.removePReward(posID);
    }

    /**
     * 加载激励视频广告
     * @param rewardName 奖励名称
     * @param rewardAmount 奖励数量
     * @param uid 用户id
     * @param supportDeepLink 是否支持跳转Deeplink
     */
    private void loadRewardVideo(String rewardName, int rewardAmount, String uid, boolean supportDeepLink) {
        // Every load re-runs fetch, replacing instance with a new TTAdNative before the request is
        // sent.
        fetch(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID)
                .setSupportDeepLink(supportDeepLink)
                .setRewardName(rewardName)
                .setRewardAmount(rewardAmount)
                .setUserID(uid)
                .setOrientation(1)
                .build();
        instance.loadRewardVideoAd(adSlot, this);
    }

    private void fetch(Activity context) {
        TTAdManagerHolder.get().requestPermissionIfNecessary(context);
        instance = TTAdManagerHolder.get().createAdNative(context);
    }

    /**
     * 广告加载失败
     * @param code    错误码
     * @param message 错误信息
     */
    @Override
    public void onError(int code, String message) {
        if (methodChannel != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("errCode", code);
            params.put("errMsg", message);
            methodChannel.invokeMethod("onError", params);
        }
    }

    /**
     * 视频缓存完成，展示已加载的广告
     */
    @Override
    public void onRewardVideoCached() {
        // Clearing the stored ad after showing it prevents a second cached callback from showing
        // the same ad again.
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(context);
            rewardVideoAd = null;
        }
        if (methodChannel != null) {
            methodChannel.invokeMethod("onRewardVideoCached", null);
        }
    }

    /**
     * 广告加载成功回调
     * @param ttRewardVideoAd 广告对象
     */
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        // A null ad is sent to Flutter as onNoRewardVideoAd; the previously stored ad, if any, is
        // kept.
        if (ttRewardVideoAd != null) {
            this.rewardVideoAd = ttRewardVideoAd;
            // Without this registration the show, close, complete, error, reward and skip
            // callbacks below would not fire for this ad.
            this.rewardVideoAd.setRewardAdInteractionListener(this);
            if (methodChannel != null) {
                methodChannel.invokeMethod("onRewardVideoAdLoad", null);
            }
        } else {
            if (methodChannel != null) {
                methodChannel.invokeMethod("onNoRewardVideoAd", null);
            }
        }
    }

    // 广告展示到屏幕上
    @Override
    public void onAdShow() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onAdShow", null);
        }
    }

    // 视频广告bar点击
    @Override
    public void onAdVideoBarClick() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onAdVideoBarClick", null);
        }
    }

    // 广告关闭
    @Override
    public void onAdClose() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onAdClose", null);
        }
    }

    // 广告播放时，播放完成
    @Override
    public void onVideoComplete() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onVideoComplete", null);
        }
    }

    // 广告播放时，发生错误
    @Override
    public void onVideoError() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onVideoError", null);
        }
    }

    // 奖励验证回调
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message) {
        // Only rewardVerify, rewardAmount and rewardName are forwarded; the code and message
        // parameters are not sent to Flutter.
        if (methodChannel != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("rewardVerify", rewardVerify);
            params.put("rewardAmount", rewardAmount);
            params.put("rewardName", rewardName);
            methodChannel.invokeMethod("onRewardVerify", params);
        }
    }

    // 广告播放时，跳过
    @Override
    public void onSkippedVideo() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onSkippedVideo", null);
        }
    }

}
