/*
 * Loads a full-screen video ad for one ad slot and plays it as soon as it arrives, reporting each
 * step to Dart on a channel named after posID. Dart sends "load", the SDK answers through
 * onFullScreenVideoAdLoad or onError, and playback events then come back through the interaction
 * callbacks. close detaches the handler and hands posID to MamePlugin.removeKInters.
 */
package com.pelrenor.ks;

import android.app.Activity;

import com.pelrenor.mame.MamePlugin;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full-screen video ad on the channel "com.pelrenor.mame_kinters_" + posID. A "load" call both
 * fetches and plays the ad.
 */
public class KInters implements
        MethodChannel.MethodCallHandler,
        KsLoadManager.FullScreenVideoAdListener,
        KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    private Activity context;
    private MethodChannel methodChannel;
    private String posID;
    private KsFullScreenVideoAd fullScreenVideoAd;

    public KInters(Activity context, BinaryMessenger messenger, String posID) {
        this.context = context;
        // One channel per ad slot, for example posID "123" gives "com.pelrenor.mame_kinters_123".
        this.methodChannel = new MethodChannel(messenger, "com.pelrenor.mame_kinters_" + posID);
        this.posID = posID;
        init();
    }

    private void init() {
        this.methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("load")) {
            loadFullScreenVideo();
            // true is sent before the SDK answers; whether an ad played is reported later as
            // onFullScreenVideoAdLoad, onNoFullScreenVideoAd or onError.
            result.success(true);
        } else {
            result.notImplemented();
        }
    }

    // 手动关闭
    public void close() {
        // After this, "load" calls from Dart no longer reach this object.
        methodChannel.setMethodCallHandler(null);
        MamePlugin.removeKInters(posID);
    }

    // 加载全屏视频
    private void loadFullScreenVideo() {
        fullScreenVideoAd = null;
        // posID must parse as a long, otherwise Long.parseLong throws NumberFormatException.
        KsScene scene = new KsScene.Builder(Long.parseLong(posID)).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, this);
    }


    // 广告加载失败（errorCode）
    @Override
    public void onError(int code, String msg) {
        if (methodChannel != null) {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("errCode", code);
            arguments.put("errMsg", msg);
            methodChannel.invokeMethod("onError", arguments);
        }
    }

    // 全屏视屏广告加载完成
    @Override
    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
        if (list != null && list.size() > 0) {
            fullScreenVideoAd = list.get(0);
            // Sound is enabled, and the same config is built for every ad this object shows.
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().videoSoundEnable(true).skipThirtySecond(true).build();

            // A null element or an ad whose isAdEnable is false is not shown and is reported like
            // an empty result.
            if (fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable()) {
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
                // Playback starts inside the load callback, so from Dart's side loading and
                // showing are one step.
                fullScreenVideoAd.showFullScreenVideoAd(context, config);

                if (methodChannel != null) {
                    // Sent once showing was requested, not when playback begins; onVideoPlayStart
                    // reports that.
                    methodChannel.invokeMethod("onFullScreenVideoAdLoad", null);
                }
            } else {
                if (methodChannel != null) {
                    methodChannel.invokeMethod("onNoFullScreenVideoAd", null);
                }
            }
        } else {
            if (methodChannel != null) {
                methodChannel.invokeMethod("onNoFullScreenVideoAd", null);
            }
        }
    }

    // 广告被点击（点击跳转）
    @Override
    public void onAdClicked() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onAdClicked", null);
        }
    }

    // 广告页面关闭
    @Override
    public void onPageDismiss() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onPageDismiss", null);
        }
    }

    // 视频播放出错
    @Override
    public void onVideoPlayError(int errCode, int errExtra) {
        if (methodChannel != null) {
            // The second code goes under the key extra, whereas onError sends errMsg.
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("errCode", errCode);
            arguments.put("extra", errExtra);
            methodChannel.invokeMethod("onVideoPlayError", arguments);
        }
    }

    // 视频播放结束
    @Override
    public void onVideoPlayEnd() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onVideoPlayEnd", null);
        }
    }

    // 视频播放开始
    @Override
    public void onVideoPlayStart() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onVideoPlayStart", null);
        }
    }

    // 跳过视频
    @Override
    public void onSkippedVideo() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onSkippedVideo", null);
        }
    }
}
