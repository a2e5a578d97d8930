/*
 * Fetches a rewarded video ad for one ad slot and plays it the moment the SDK delivers it,
 * mirroring load and playback events to Dart over a channel keyed by posID. Control runs from a
 * "load" call through loadRewardVideo to onRewardVideoAdLoad, which shows the ad and registers
 * this object for playback events. Reward verification is forwarded as onRewardVerify with no
 * arguments. close unregisters the handler and passes posID to MamePlugin.removeKReward.
 */
package com.pelrenor.ks;

import android.app.Activity;

import com.pelrenor.mame.MamePlugin;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 激励视频（通信频道：“com.pelrenor.mame_kreward_” + 广告位ID）
public class KReward implements MethodChannel.MethodCallHandler,
        KsLoadManager.RewardVideoAdListener,
        KsRewardVideoAd.RewardAdInteractionListener {
    private Activity context;
    private MethodChannel methodChannel;
    private String posID;
    private KsRewardVideoAd rewardVideoAd;

    public KReward(Activity context, BinaryMessenger messenger, String posID) {
        this.context = context;
        // For example posID "456" gives the channel "com.pelrenor.mame_kreward_456".
        this.methodChannel = new MethodChannel(messenger, "com.pelrenor.mame_kreward_" + posID);
        this.posID = posID;
        init();
    }

    private void init() {
        this.methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("load")) {
            loadRewardVideo();
            // Replies before the SDK answers, so true only confirms the request was sent.
            result.success(true);
        } else {
            result.notImplemented();
        }
    }

    // 手动关闭
    public void close() {
        // Dart "load" calls stop reaching this object once the handler is cleared.
        methodChannel.setMethodCallHandler(null);
        MamePlugin.removeKReward(posID);
    }

    // 加载激励视频广告
    private void loadRewardVideo() {
        rewardVideoAd = null;
        // A non-numeric posID makes Long.parseLong throw NumberFormatException.
        KsScene scene = new KsScene.Builder(Long.parseLong(posID)).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, this);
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

    // 激励视频加载成功
    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
        if (list != null && list.size() > 0) {
            rewardVideoAd = list.get(0);
            // Playback has sound enabled; the config is rebuilt for each loaded ad.
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().videoSoundEnable(true).skipThirtySecond(true).build();

            // Only the first ad is used; if it is null or isAdEnable is false nothing is shown.
            if (rewardVideoAd != null && rewardVideoAd.isAdEnable()) {
                // The listener is set before showing so playback events already have a target.
                rewardVideoAd.setRewardAdInteractionListener(this);
                rewardVideoAd.showRewardVideoAd(context, config);

                if (methodChannel != null) {
                    methodChannel.invokeMethod("onRewardVideoAdLoad", null);
                }
            } else {
                if (methodChannel != null) {
                    // Both the unusable-ad path and the empty-list path send the same
                    // onNoRewardVideoAd event.
                    methodChannel.invokeMethod("onNoRewardVideoAd", null);
                }
            }
        } else {
            if (methodChannel != null) {
                methodChannel.invokeMethod("onNoRewardVideoAd", null);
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
            // Uses the key extra for the second code, unlike onError's errMsg.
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

    // 激励结束（激励有效）
    @Override
    public void onRewardVerify() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onRewardVerify", null);
        }
    }
}
