/*
 * Loads an interstitial express ad for one slot and shows it over the activity once it renders. A
 * method channel named after posID takes "load" with an express width, height and optional
 * deep-link flag, and "close". SDK events go back as channel calls named after the event, and
 * errors carry errCode and errMsg. close destroys the ad, detaches the handler and calls
 * MamePlugin.removePInsert with posID.
 */
package com.pelrenor.pangle;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelrenor.mame.MamePlugin;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PInsert implements MethodChannel.MethodCallHandler, TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener {

    private Activity context;

    private TTAdNative instance;
    private String posID;

    private TTNativeExpressAd insertAd;
    private MethodChannel methodChannel;

    /**
     * The channel name is built from posID, e.g. posID "123" gives
     * "com.pelrenor.mame_pinsert_123".
     */
    public PInsert(Activity ctx, BinaryMessenger messenger, String posID) {
        this.context = ctx;
        methodChannel = new MethodChannel(messenger,"com.pelrenor.mame_pinsert_" + posID);
        this.posID = posID;

        init();
    }

    private void init() {
        methodChannel.setMethodCallHandler(this);
    }

    /**
     * Binds a new TTAdNative to the activity on every load, after letting the manager request
     * permissions.
     */
    private void fetch(Activity ctx) {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        ttAdManager.requestPermissionIfNecessary(ctx);
        instance = ttAdManager.createAdNative(ctx);
    }

    /**
     * Requests one ad at the given express size through loadInteractionExpressAd; no native ad
     * type is set here, unlike the banner.
     */
    private void loadInsert(int width, int height, boolean supportDeepLink) {
        fetch(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID).setSupportDeepLink(supportDeepLink)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height).build();
        instance.loadInteractionExpressAd(adSlot, this);
    }

    /**
     * The handler removal and removePInsert run even if destroy throws, since destroy's exceptions
     * are swallowed; after this the object gets no more Dart calls.
     */
    public void close() {
        try {
            if(insertAd != null) {
                insertAd.destroy();
            }
        } catch (Exception e) {}
        methodChannel.setMethodCallHandler(null);
        MamePlugin.removePInsert(posID);
    }


    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("load")) {
            Integer expressWidth = methodCall.argument("expressWidth");
            Integer expressHeight = methodCall.argument("expressHeight");
            Boolean supportDeepLink = methodCall.argument("supportDeepLink");
            // supportDeepLink defaults to true when Dart omits it.
            loadInsert(expressWidth, expressHeight, supportDeepLink == null ? true : supportDeepLink);
            result.success(true);
        } else if (methodCall.method.equals("close")) {
            close();
            result.success(true);
        }
    }


    @Override
    public void onError(int code, String message) {
        if (methodChannel != null) {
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
            if (insertAd != null) {
                insertAd.destroy();
            }
            insertAd = list.get(0);
            // This object is passed as an AdInteractionListener, so dismissal is reported along
            // with clicks, shows and render results.
            insertAd.setExpressInteractionListener(this);
            insertAd.render();
            if (methodChannel != null) {
                methodChannel.invokeMethod("onNativeExpressAdLoad", null);
            }
        }
    }

    /**
     * Only forwarded; the ad and channel stay in place until Dart sends "close".
     */
    @Override
    public void onAdDismiss() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onAdDismiss", null);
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
        // The ad is shown only after rendering succeeds, on the activity given at construction;
        // render itself is started in onNativeExpressAdLoad.
        insertAd.showInteractionExpressAd(context);
        if (methodChannel != null) {
            methodChannel.invokeMethod("onRenderSuccess", null);
        }
    }


}
