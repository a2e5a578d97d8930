/*
 * Flutter platform view that shows one banner express ad. Each instance opens its own method
 * channel, on which Dart sends "load" with an express width, height and optional deep-link flag,
 * or "close". SDK events go back over the same channel as method calls named after the event, with
 * errors carrying errCode and errMsg. getView hands Flutter a transparent container, and the
 * rendered ad view is placed in it on render success. dispose destroys the ad, empties the
 * container and detaches the channel handler.
 */
package com.pelrenor.pangle;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PBanner implements PlatformView, MethodChannel.MethodCallHandler, TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener {

    /**
     * Passed unchanged to setSlideIntervalTime for every loaded ad.
     */
    private int refresh = 30000;
    private Activity context;

    private TTAdNative instance;
    private String posID;
    private FrameLayout container;

    private TTNativeExpressAd bannerAd;
    private MethodChannel methodChannel;

    /**
     * params must hold "posID"; its value is cast to String and read once, here.
     */
    public PBanner(Activity ctx, BinaryMessenger messenger, int id, Map<String, Object> params) {
        this.context = ctx;
        // The suffix ties the channel to one view id, e.g. id 7 gives
        // "com.pelrenor.mame_pbanner_7".
        methodChannel = new MethodChannel(messenger,"com.pelrenor.mame_pbanner_" + id);
        posID = (String)params.get("posID");

        init();
    }

    /**
     * The container fills the parent's width and wraps the ad view's height; its background stays
     * transparent until an ad view is added.
     */
    private void init() {
        methodChannel.setMethodCallHandler(this);

        container = new FrameLayout(context);
        container.setBackgroundColor(Color.TRANSPARENT);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
    }

    private void fetch(Activity ctx) {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        ttAdManager.requestPermissionIfNecessary(ctx);
        instance = ttAdManager.createAdNative(ctx);
    }

    /**
     * Binds a fresh TTAdNative and requests one banner at the given size; results come back to the
     * listener methods below.
     */
    private void loadBanner(int width, int height, boolean supportDeepLink) {
        fetch(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID).setSupportDeepLink(supportDeepLink)
                .setNativeAdType(AdSlot.TYPE_BANNER)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height).build();
        instance.loadBannerExpressAd(adSlot, this);
    }

    @Override
    public View getView() {
        return container;
    }

    /**
     * Called when Flutter tears the view down. The handler is removed outside the try, so it runs
     * even if destroy throws; after that, Dart calls on this channel are no longer handled here.
     */
    @Override
    public void dispose() {
        try {
            if(bannerAd != null) {
                bannerAd.destroy();
            }
            container.removeAllViews();
            container.setVisibility(View.GONE);
        } catch (Exception e) {}
        methodChannel.setMethodCallHandler(null);
    }


    /**
     * Only the method names "load" and "close" are acted on.
     */
    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("load")) {
            Integer expressWidth = methodCall.argument("expressWidth");
            Integer expressHeight = methodCall.argument("expressHeight");
            Boolean supportDeepLink = methodCall.argument("supportDeepLink");
            // supportDeepLink defaults to true when Dart omits it, e.g. expressWidth 320 and
            // expressHeight 50 with no flag request a 320x50 slot with deep links on.
            loadBanner(expressWidth, expressHeight, supportDeepLink == null ? true : supportDeepLink);
            result.success(true);
        } else if (methodCall.method.equals("close")) {
            try {
                if(bannerAd != null) {
                    bannerAd.destroy();
                }
                container.removeAllViews();
                container.setVisibility(View.GONE);
            } catch (Exception e) {}
            result.success(true);
        }
    }


    @Override
    public void onError(int code, String message) {
        if (methodChannel != null) {
            // Errors are the only events sent with arguments, as a map with errCode and errMsg.
            Map<String, Object> val = new HashMap<>();
            val.put("errCode", code);
            val.put("errMsg", message);
            methodChannel.invokeMethod("onError", val);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (list == null || list.isEmpty()) {
            if (methodChannel != null) {
                methodChannel.invokeMethod("onNoNativeExpressAd", null);
            }
        } else {
            // An ad from an earlier load is destroyed before it is replaced.
            if (bannerAd != null) {
                bannerAd.destroy();
            }
            bannerAd = list.get(0);
            bannerAd.setSlideIntervalTime(refresh);
            bannerAd.setExpressInteractionListener(this);
            bannerAd.render();
            if (methodChannel != null) {
                methodChannel.invokeMethod("onNativeExpressAdLoad", null);
            }
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onAdClicked", null);
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onAdShow", null);
        }
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        // Dart gets no arguments here; the message and code are not passed on.
        if (methodChannel != null) {
            methodChannel.invokeMethod("onRenderFail", null);
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        // The ad view keeps its own layout params and is not stretched to screen width as in
        // NPBanner.
        container.addView(view);
        if (methodChannel != null) {
            methodChannel.invokeMethod("onRenderSuccess", null);
        }
    }

}
