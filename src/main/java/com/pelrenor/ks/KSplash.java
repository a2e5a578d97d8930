/*
 * Overlays a splash ad on the current activity and removes the overlay once the ad ends, is
 * skipped or fails. The constructor adds a transparent full-screen container to the activity's
 * content right away; show then asks the SDK for an ad, and onSplashScreenAdLoad places the ad
 * view in that container. Outcomes go to Dart over a channel named after posID, which this class
 * only sends on and never listens to.
 */
package com.pelrenor.ks;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

// 组件式开发启动页（不需要配置组件）
public class KSplash implements KsLoadManager.SplashScreenAdListener, KsSplashScreenAd.SplashScreenAdInteractionListener {
    private Activity context;
    private MethodChannel methodChannel;
    private String posID;
    private FrameLayout container;

    public KSplash(Activity context, BinaryMessenger messenger, String posID) {
        this.context = context;
        this.methodChannel = new MethodChannel(messenger, "com.pelrenor.mame_ksplash_" + posID);
        this.posID = posID;

        // Created before init because init attaches it to the activity.
        container = new FrameLayout(context);
        init();
    }

    private void init() {
        container.setBackgroundColor(Color.TRANSPARENT);
        // The container is stacked over the existing content at full size from construction on,
        // before show is called.
        context.addContentView(container, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ));
    }

    public void show() {
        // posID must be a decimal number or Long.parseLong throws NumberFormatException.
        KsScene scene = new KsScene.Builder(Long.parseLong(posID)).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, this);
    }

    private void close() {
        try {
            // After the first removal the parent is null, so later calls do nothing.
            if (container != null && container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
        } catch (Exception e) {}
    }

    // 广告加载失败（errorCode）
    @Override
    public void onError(int code, String msg) {
        close();
        if (methodChannel != null) {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("errCode", code);
            arguments.put("errMsg", msg);
            methodChannel.invokeMethod("onError", arguments);
        }
    }

    // 开屏广告加载完成
    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
        // Passing this routes show start, end, skip, click and show-error events to the methods
        // below.
        View adView = splashScreenAd.getView(context, this);

        if (adView != null) {
            container.removeAllViews();
            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ));
            container.addView(adView);

            if (methodChannel != null) {
                methodChannel.invokeMethod("onSplashScreenAdLoad", null);
            }
        } else {
            // With no ad view the overlay is removed at once so it does not stay over the
            // activity.
            close();
            if (methodChannel != null) {
                methodChannel.invokeMethod("onNoSplashScreenAd", null);
            }
        }
    }

    // 广告被点击（点击跳转）
    @Override
    public void onAdClicked() {
        // A click leaves the overlay in place; only errors, end and skip remove it.
        if (methodChannel != null) {
            methodChannel.invokeMethod("onAdClicked", null);
        }
    }


    // 在展示广告之前发生错误
    @Override
    public void onAdShowError(int code, String msg) {
        close();
        if (methodChannel != null) {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("errCode", code);
            arguments.put("errMsg", msg);
            methodChannel.invokeMethod("onAdShowError", arguments);
        }
    }

    // 广告显示结束
    @Override
    public void onAdShowEnd() {
        // The overlay is removed before Dart is told, so the activity underneath is already
        // uncovered.
        close();
        if (methodChannel != null) {
            methodChannel.invokeMethod("onAdShowEnd", null);
        }
    }

    // 广告显示开始
    @Override
    public void onAdShowStart() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onAdShowStart", null);
        }
    }

    // 跳过开屏广告
    @Override
    public void onSkippedAd() {
        close();
        if (methodChannel != null) {
            methodChannel.invokeMethod("onSkippedAd", null);
        }
    }
}
