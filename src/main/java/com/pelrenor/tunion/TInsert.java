/*
 * Connects one interstitial ad slot to Dart over a method channel whose name carries the posID.
 * Dart sends load, show and close: load builds a fresh UnifiedInterstitialAD through getIAD and
 * starts loading it, show displays it either as a popup or normally, and close tears everything
 * down. The SDK reports back to this same object, acting as both ad and media listener, and each
 * event is passed to Dart under its own name, with an errCode/errMsg map for errors. insertAD is
 * the shared state: getIAD sets it, and close, onNoAD and onADClosed clear it, so show is a no-op
 * whenever it is null.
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

public class TInsert implements MethodChannel.MethodCallHandler, UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
    private Activity context;
    private MethodChannel methodChannel;
    private String posID;
    /**
     * Remembered across show calls: once a show passes popup, later show calls that omit the
     * argument reuse the last value rather than going back to false.
     */
    boolean popup = false;

    public TInsert(Activity context, BinaryMessenger messenger, String posID) {
        this.context = context;
        // The channel name includes posID, so each slot has its own channel. For example, posID
        // "123" listens on "com.pelrenor.mame_insert_123".
        methodChannel = new MethodChannel(messenger, "com.pelrenor.mame_insert_" + posID);
        this.posID = posID;
        init();
    }

    private void init() {
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Each branch answers true at once; whether an ad actually arrived is reported later
        // through the onADReceive or onNoAD channel callbacks.
        if (call.method.equals("load")) {
            getIAD().loadAD();
            result.success(Boolean.TRUE);
        } else if (call.method.equals("show")) {
            if(call.hasArgument("popup")){
                popup = call.argument("popup");
            }
            show();
            result.success(Boolean.TRUE);
        } else if (call.method.equals("close")) {
            close();
            result.success(Boolean.TRUE);
        }

    }

    /**
     * Ends this slot: the ad is closed and destroyed with any exception swallowed, then the
     * handler is detached, so later Dart calls on this channel no longer reach this object, and
     * posID is passed to MamePlugin.removeInsert.
     */
    public void close() {
        try {
            if (insertAD != null) {
                insertAD.close();
                insertAD.destroy();
                insertAD = null;
            }
        } catch (Exception e) {
        }
        // Runs even when insertAD was already null or closing it threw, because the catch above
        // swallows the exception.
        methodChannel.setMethodCallHandler(null);
        MamePlugin.removeInsert(posID);
    }

    private UnifiedInterstitialAD insertAD;

    /**
     * Each call discards any previous ad before building a new one, so repeated load calls never
     * keep two ads alive here; errors while closing the old ad are ignored.
     */
    private UnifiedInterstitialAD getIAD() {
        try {
            if (insertAD != null) {
                insertAD.close();
                insertAD.destroy();
                insertAD = null;
            }
        } catch (Exception e) {

        }
        // Passing this as listener routes every ad callback below through this instance, so the
        // channel events match the ad currently held in insertAD.
        insertAD = new UnifiedInterstitialAD(context, posID, this);
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(false) // 自动播放时不静音
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS) // 自动播放
                .setDetailPageMuted(false) // 详情页不静音
                .build();
        insertAD.setVideoOption(videoOption);
        insertAD.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);// 设置视频播放策略
        return insertAD;
    }

    private void show() {
        // Does nothing before a load or after the ad failed or was closed, since those paths leave
        // insertAD null.
        if (insertAD != null) {
            if (popup) {
                insertAD.showAsPopupWindow();
            } else {
                insertAD.show();
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Clearing the reference makes a later show a no-op until Dart loads again; Dart receives
        // a map with the two keys errCode and errMsg.
        insertAD = null;
        if (methodChannel != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("errCode", adError.getErrorCode());
            map.put("errMsg", adError.getErrorMsg());
            methodChannel.invokeMethod("onNoAD", map);
        }
    }

    @Override
    public void onADClosed() {
        // Once closed, the ad cannot be shown again; it is released and a new load is needed.
        if (insertAD != null) {
            insertAD.destroy();
        }
        // Cleared even if it was already null, so show after a close never reaches a destroyed ad.
        insertAD = null;
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADClosed", null);
        }
    }

    @Override
    public void onADReceive() {
        if(insertAD!=null){
            // 2: 视频类型广告
            if(insertAD.getAdPatternType() == 2){
                insertAD.setMediaListener(this);
            }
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
     * The duration is not forwarded; Dart receives onVideoReady with no arguments.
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

    /**
     * Unlike onNoAD, this keeps insertAD, so show can still be called afterwards.
     */
    @Override
    public void onVideoError(AdError adError) {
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
