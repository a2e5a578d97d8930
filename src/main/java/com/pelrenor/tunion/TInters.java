/*
 * Connects one full-screen interstitial slot to Dart over a method channel whose name carries the
 * posID. Dart's load builds a new UnifiedInterstitialAD through getIAD and requests a full-screen
 * ad, show displays it on the activity, and close destroys it and detaches the handler. This
 * object is both ad and media listener for the SDK and forwards each event to Dart under the same
 * name, with an errCode/errMsg map for errors. intersVideoAD is set by getIAD and cleared by
 * close, onNoAD and onADClosed, so show is a no-op while it is null.
 */
package com.pelrenor.tunion;

import android.app.Activity;

import com.pelrenor.mame.MamePlugin;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class TInters implements MethodChannel.MethodCallHandler, UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
    private Activity context;
    private MethodChannel methodChannel;
    private String posID;

    public TInters(Activity context, BinaryMessenger messenger, String posID) {
        this.context = context;
        // One channel per slot: for example, posID "456" listens on
        // "com.pelrenor.mame_inters_456".
        methodChannel = new MethodChannel(messenger, "com.pelrenor.mame_inters_" + posID);
        this.posID = posID;
        init();
    }

    private void init() {
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Answers true as soon as loading starts; the outcome arrives later as onADReceive or
        // onNoAD on the channel.
        if (call.method.equals("load")) {
            getIAD().loadFullScreenAD();
            result.success(Boolean.TRUE);
        } else if (call.method.equals("show")) {
            show();
            result.success(Boolean.TRUE);
        } else if (call.method.equals("close")) {
            close();
            result.success(Boolean.TRUE);
        }

    }

    /**
     * Closes and destroys the ad with exceptions ignored, then detaches the handler, so Dart calls
     * on this channel no longer reach this object, and passes posID to MamePlugin.removeInters.
     */
    public void close() {
        try {
            if (intersVideoAD != null) {
                intersVideoAD.close();
                intersVideoAD.destroy();
                intersVideoAD = null;
            }
        } catch (Exception e) {
        }
        // Reached even if closing the ad threw, because the catch above swallows it.
        methodChannel.setMethodCallHandler(null);
        MamePlugin.removeInters(posID);
    }

    private UnifiedInterstitialAD intersVideoAD;

    /**
     * Every call drops the previous ad (close, destroy, null) before creating a new one, so a
     * second load replaces rather than adds an ad; failures while dropping it are ignored.
     */
    private UnifiedInterstitialAD getIAD() {
        try {
            if (intersVideoAD != null) {
                intersVideoAD.close();
                intersVideoAD.destroy();
                intersVideoAD = null;
            }
        } catch (Exception e) {

        }
        intersVideoAD = new UnifiedInterstitialAD(context, posID, this);
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(false) // 自动播放时不静音
                .build();
        // Only the muting flag is set on the builder, so the other video options keep the
        // builder's defaults, and no play policy is set on the ad.
        intersVideoAD.setVideoOption(videoOption);
        return intersVideoAD;
    }

    private void show() {
        // Null before any load and after onNoAD, onADClosed or close, in which case nothing is
        // shown.
        if (intersVideoAD != null) {
            intersVideoAD.showFullScreenAD(context);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Clearing the reference makes show do nothing until the next load; Dart gets a map with
        // errCode and errMsg.
        intersVideoAD = null;
        if (methodChannel != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("errCode", adError.getErrorCode());
            map.put("errMsg", adError.getErrorMsg());
            methodChannel.invokeMethod("onNoAD", map);
        }
    }

    @Override
    public void onADClosed() {
        // A closed ad cannot be reused; it is released and Dart must call load again.
        if (intersVideoAD != null) {
            intersVideoAD.destroy();
        }
        // Set to null even when it already was, so a stale destroyed ad is never shown.
        intersVideoAD = null;
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADClosed", null);
        }
    }

    @Override
    public void onADReceive() {
        if(intersVideoAD!=null){
            // The media listener is attached for every received ad without checking its pattern
            // type, so onVideo* events can reach Dart for any ad that plays video.
            intersVideoAD.setMediaListener(this);
        }
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADReceive", null);
        }
    }

    @Override
    public void onVideoCached() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onVideoCached", null);
        }
    }

    @Override
    public void onADOpened() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADOpened", null);
        }
    }

    @Override
    public void onADExposure() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADExposure", null);
        }
    }

    @Override
    public void onADClicked() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADClicked", null);
        }
    }

    @Override
    public void onADLeftApplication() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADLeftApplication", null);
        }
    }

    @Override
    public void onVideoInit() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onVideoInit", null);
        }
    }

    @Override
    public void onVideoLoading() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onVideoLoading", null);
        }
    }

    /**
     * videoDuration is dropped; Dart gets onVideoReady with no arguments.
     */
    @Override
    public void onVideoReady(long videoDuration) {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onVideoReady", null);
        }
    }

    @Override
    public void onVideoStart() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onVideoStart", null);
        }
    }

    @Override
    public void onVideoPause() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onVideoPause", null);
        }
    }

    @Override
    public void onVideoComplete() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onVideoComplete", null);
        }
    }

    @Override
    public void onVideoError(AdError adError) {
        // The ad reference is kept here, unlike in onNoAD, so show can still be tried after a
        // video error.
        if (methodChannel != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("errCode", adError.getErrorCode());
            map.put("errMsg", adError.getErrorMsg());
            methodChannel.invokeMethod("onVideoError", map);
        }
    }

    @Override
    public void onVideoPageOpen() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onVideoPageOpen", null);
        }
    }

    @Override
    public void onVideoPageClose() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onVideoPageClose", null);
        }
    }
}
