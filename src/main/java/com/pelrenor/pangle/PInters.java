/*
 * Exposes one full-screen video ad slot to Flutter: a "load" call on the slot's channel builds an
 * ad request and hands it to the ad SDK with this object as listener. When the SDK delivers the
 * ad, it is kept in fullScreenVideoAd and this object is registered for its playback events. When
 * the video is cached, the kept ad is shown on the stored activity and cleared. Each SDK callback
 * is forwarded to Flutter as a method of the same name on the same channel, with errors carrying
 * errCode and errMsg in a map.
 */
package com.pelrenor.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.pelrenor.mame.MamePlugin;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges one full-screen video ad slot to Flutter over the channel "com.pelrenor.mame_pinters_"
 * plus posID, so each slot needs a distinct posID. Load results and playback events are pushed
 * back on the same channel.
 */
public class PInters implements MethodChannel.MethodCallHandler, TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    // 所属Activity
    private Activity context;
    // 广告位ID
    private String posID;
    // Flutter通道
    private MethodChannel methodChannel;
    // 广告实例
    private TTAdNative instance;
    // 全屏广告
    private TTFullScreenVideoAd fullScreenVideoAd;

    public PInters(Activity context, BinaryMessenger messenger, String posID) {
        this.context = context;
        // The channel name is built from posID, so two instances created with the same posID would
        // use the same channel name.
        this.methodChannel = new MethodChannel(messenger, "com.pelrenor.mame_pinters_" + posID);
        this.posID = posID;
        init();
    }

    private void init() {
        this.methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only "load" is answered; success(true) acknowledges the request, while the outcome
        // arrives later as onFullScreenVideoAdLoad, onNoFullScreenVideoAd or onError.
        if (call.method.equals("load")) {
            Boolean supportDeepLink = call.argument("supportDeepLink");
            // A missing supportDeepLink argument falls back to true.
            loadFullScreenVideo(supportDeepLink != null ? supportDeepLink : true);
            result.success(true);
        } else {
            result.notImplemented();
        }
    }

    public void close() {
        // Only the incoming handler is removed; methodChannel stays set, so SDK callbacks that
        // arrive later are still forwarded to Flutter.
        methodChannel.setMethodCallHandler(null);
        MamePlugin.removePInters(posID);
    }

    /**
     * 加载全屏视频广告
     * @param supportDeepLink 是否支持跳转Deeplink
     */
    private void loadFullScreenVideo(boolean supportDeepLink) {
        // fetch runs on every load, so each request re-checks permissions and uses a newly created
        // TTAdNative.
        fetch(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID)
                .setSupportDeepLink(supportDeepLink)
                .setOrientation(1)
                .build();
        instance.loadFullScreenVideoAd(adSlot, this);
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
    public void onFullScreenVideoCached() {
        // The ad is shown at most once per load: clearing the field means a repeated cached
        // callback, or one with no stored ad, only notifies Flutter.
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.showFullScreenVideoAd(context);
            fullScreenVideoAd = null;
        }
        if (methodChannel != null) {
            methodChannel.invokeMethod("onFullScreenVideoCached", null);
        }
    }

    /**
     * 广告加载成功回调
     * @param ttFullScreenVideoAd 广告对象
     */
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        // A null ad is reported as onNoFullScreenVideoAd, not as an error, and leaves any
        // previously stored ad untouched.
        if (ttFullScreenVideoAd != null) {
            this.fullScreenVideoAd = ttFullScreenVideoAd;
            // Registering here routes this ad's show, bar-click, close, complete and skip events
            // to the methods below.
            this.fullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
            if (methodChannel != null) {
                methodChannel.invokeMethod("onFullScreenVideoAdLoad", null);
            }
        } else {
            if (methodChannel != null) {
                methodChannel.invokeMethod("onNoFullScreenVideoAd", null);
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

    // 广告播放时，跳过
    @Override
    public void onSkippedVideo() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onSkippedVideo", null);
        }
    }

}
