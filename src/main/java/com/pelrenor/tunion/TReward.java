/*
 * Connects one rewarded video slot to Dart over a method channel whose name carries the posID.
 * Dart's load, with an optional isOpenVolume flag, builds a new RewardVideoAD and starts loading
 * it, and show plays the last one built on the activity. This object is the SDK listener and
 * forwards each event to Dart under the same name, with an errCode/errMsg map for onError. close
 * is not reachable from the channel; when called from Java it detaches the handler and passes
 * posID to MamePlugin.removeReward.
 */
package com.pelrenor.tunion;

import android.app.Activity;

import com.pelrenor.mame.MamePlugin;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class TReward implements MethodChannel.MethodCallHandler, RewardVideoADListener {
    private Activity context;
    private MethodChannel methodChannel;
    private String posID;

    public TReward(Activity context, BinaryMessenger messenger, String posID) {
        this.context = context;
        // One channel per slot, for example "com.pelrenor.mame_reward_789" for posID "789".
        methodChannel = new MethodChannel(messenger, "com.pelrenor.mame_reward_" + posID);
        this.posID = posID;
        init();
    }

    private void init() {
        methodChannel.setMethodCallHandler(this);
    }

    /**
     * Persists across loads: a load without the argument reuses the last value given, starting
     * from true, and it is passed to the RewardVideoAD constructor.
     */
    private boolean isOpenVolume = true;

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("load")) {
            if (call.hasArgument("isOpenVolume")) {
                isOpenVolume = call.argument("isOpenVolume");
            }
            // Each load replaces the rewardVideoAD reference with a new object and answers true at
            // once; the outcome arrives as onADLoad or onError on the channel.
            loadRewardVideo(isOpenVolume).loadAD();
            result.success(Boolean.TRUE);
        } else if (call.method.equals("show")) {
            // Does nothing before a load, because rewardVideoAD is assigned only in
            // loadRewardVideo.
            if (rewardVideoAD != null) {
                rewardVideoAD.showAD(context);
            }
            result.success(Boolean.TRUE);
        }

    }

    /**
     * onMethodCall has no close branch, so this runs only when Java code calls it directly;
     * afterwards the channel no longer reaches this object.
     */
    public void close() {
        methodChannel.setMethodCallHandler(null);
        MamePlugin.removeReward(posID);
    }

    private RewardVideoAD rewardVideoAD;

    private RewardVideoAD loadRewardVideo(boolean isOpenVolume) {
        rewardVideoAD = new RewardVideoAD(context, posID, this, isOpenVolume);
        return rewardVideoAD;
    }

    @Override
    public void onADLoad() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADLoad", null);
        }
    }

    @Override
    public void onVideoCached() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onVideoCached", null);
        }
    }

    @Override
    public void onADShow() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADShow", null);
        }
    }

    @Override
    public void onADExpose() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADExpose", null);
        }
    }

    @Override
    public void onReward() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onReward", null);
        }
    }

    @Override
    public void onADClick() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADClick", null);
        }
    }

    @Override
    public void onVideoComplete() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onVideoComplete", null);
        }
    }

    @Override
    public void onADClose() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADClose", null);
        }
    }

    @Override
    public void onError(AdError adError) {
        // rewardVideoAD is not cleared here, so a later show still uses the last ad built.
        if (methodChannel != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("errCode", adError.getErrorCode());
            map.put("errMsg", adError.getErrorMsg());
            methodChannel.invokeMethod("onError", map);
        }
    }
}
