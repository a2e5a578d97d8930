/*
 * Shows a splash ad in a transparent, full-size overlay that is attached to the activity as soon
 * as the object is built. show creates the TTAdNative on first use and requests an ad sized from
 * the display metrics. A loaded splash view replaces the overlay's contents. Errors, timeout, a
 * missing view, skip and countdown end each call close, which detaches the overlay and drops
 * instance, before Flutter is told. Click and show events are forwarded without closing.
 */
package com.pelrenor.pangle;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pelrenor.mame.helpers.UIUtils;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a splash ad in an overlay above the activity content. The channel
 * "com.pelrenor.mame_psplash_" plus posID only sends events to Flutter, and no Flutter calls are
 * handled.
 */
public class PSplash implements TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {
    // 所属Activity
    private Activity context;
    // 广告位ID
    private String posID;
    // Flutter通道
    private MethodChannel methodChannel;
    // 展示容器
    private FrameLayout container;
    // 广告实例
    private TTAdNative instance;

    public PSplash(Activity context, BinaryMessenger messenger, String posID) {
        this.context = context;
        this.methodChannel = new MethodChannel(messenger, "com.pelrenor.mame_psplash_" + posID);
        this.posID = posID;
        // The overlay is attached in init, so it covers the activity content from construction on,
        // even before show is called.
        this.container = new FrameLayout(context);
        init();
    }

    private void init() {
        container.setBackgroundColor(Color.TRANSPARENT);
        context.addContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        fetch(context);
        // The two values returned here are passed in order as the accepted image size of the
        // request.
        int[] size = UIUtils.phoneDisplayMetrics(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(size[0], size[1])
                .build();
        this.instance.loadSplashAd(adSlot, this);
    }

    private void fetch(Activity context) {
        // An existing instance is reused; only close resets it, so the next show after a close
        // builds a new one.
        if (instance != null) {
            return;
        }
        instance = TTAdManagerHolder.get().createAdNative(context);
    }

    private void close() {
        // Detaches the overlay from whatever parent holds it and drops instance; any exception
        // thrown while doing so is ignored.
        try {
            if (container != null && container.getParent() != null) {
                ViewGroup parent = (ViewGroup)container.getParent();
                parent.removeView(container);
            }
            instance = null;
        } catch (Exception e) {
        }
    }

    /**
     * 广告加载失败
     * @param code    错误码
     * @param message 错误信息
     */
    @Override
    public void onError(int code, String message) {
        // The overlay is removed before Flutter is notified, so the app content is uncovered by
        // the time onError arrives.
        close();
        if (methodChannel != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("errCode", code);
            params.put("errMsg", message);
            methodChannel.invokeMethod("onError", params);
        }
    }

    /**
     * 加载超时
     */
    @Override
    public void onTimeout() {
        close();
        methodChannel.invokeMethod("onTimeout", null);
    }

    /**
     * 广告加载成功回调
     * @param ttSplashAd 广告对象
     */
    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        View splashView = ttSplashAd.getSplashView();
        if (splashView != null) {
            // Clearing first keeps at most one splash view in the overlay if a load result arrives
            // more than once.
            this.container.removeAllViews();
            this.container.addView(splashView);
            ttSplashAd.setSplashInteractionListener(this);
            if (methodChannel != null) {
                methodChannel.invokeMethod("onSplashAdLoad", null);
            }
        } else {
            // With no view to show, the empty overlay is removed and Flutter gets onNoSplash
            // instead of onSplashAdLoad.
            close();
            if (methodChannel != null) {
                methodChannel.invokeMethod("onNoSplash", null);
            }
        }
    }

    // 开屏广告点击
    @Override
    public void onAdClicked(View view, int type) {
        // A click leaves the overlay in place; only skip, countdown end, errors and timeout remove
        // it.
        if (methodChannel != null) {
            methodChannel.invokeMethod("onAdClicked", null);
        }
    }

    // 开屏广告展示在屏幕上
    @Override
    public void onAdShow(View view, int type) {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onAdShow", null);
        }
    }

    // 开屏广告跳过
    @Override
    public void onAdSkip() {
        // Skip and countdown end both close the overlay first, then report which of the two
        // happened.
        close();
        if (methodChannel != null) {
            methodChannel.invokeMethod("onAdSkip", null);
        }
    }

    /**
     * 开屏广告倒计时结束
     */
    @Override
    public void onAdTimeOver() {
        close();
        if (methodChannel != null) {
            methodChannel.invokeMethod("onAdTimeOver", null);
        }
    }

}
