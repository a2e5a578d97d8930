/*
 * Exposes an ad-SDK banner to Flutter as a platform view, with its own method channel named after
 * the view id. The constructor creates the banner from the posID entry of the creation params, but
 * loading waits until Dart calls load, which may carry a refresh interval; close destroys the
 * banner. SDK events go back to Dart over the same channel, and a no-fill carries errCode and
 * errMsg. dispose destroys the banner and detaches the channel handler.
 */
package com.pelrenor.tunion;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

public class TBanner implements PlatformView, MethodChannel.MethodCallHandler, UnifiedBannerADListener {

    private Activity context;

    private MethodChannel methodChannel;

    private String posID;

    private UnifiedBannerView bannerView;

    /**
     * Refresh interval used by load; a refresh argument from Dart replaces it and stays in effect
     * for later loads.
     */
    private int refresh = 30;

    public TBanner(Activity context, BinaryMessenger messenger, int id, Map<String, Object> params) {
        this.context = context;
        // A view with id 3, for example, uses the channel com.pelrenor.mame_banner_3, so each
        // platform view gets its own channel.
        methodChannel = new MethodChannel(messenger, "com.pelrenor.mame_banner_" + id);
        // params must hold posID as a String, or the cast fails.
        posID = (String) params.get("posID");
        bannerView = new UnifiedBannerView(context, posID, this);
        init();
    }

    private void init() {
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public void dispose() {
        try {
            if (bannerView != null) {
                bannerView.destroy();
            }
        } catch (Exception ignored) {
        }
        // Clearing the handler stops calls from Dart from reaching the destroyed banner.
        methodChannel.setMethodCallHandler(null);
    }

    /**
     * load applies the refresh value and starts loading; close destroys the banner but leaves it
     * as the platform view. Both reply true at once, before any ad callback.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("load")) {
            if (call.hasArgument("refresh")) {
                refresh = call.argument("refresh");
            }
            bannerView.setRefresh(refresh);
            bannerView.loadAD();
            result.success(true);
        } else if (call.method.equals("close")) {
            try {
                bannerView.destroy();
            } catch (Exception ignored) {
            }
            result.success(true);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (methodChannel != null) {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("errCode", adError.getErrorCode());
            arguments.put("errMsg", adError.getErrorMsg());
            methodChannel.invokeMethod("onNoAD", arguments);
        }
    }

    @Override
    public void onADReceive() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADReceive", null);
        }
    }

    @Override
    public void onADExposure() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADExposure", null);
        }
    }

    @Override
    public void onADClosed() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADClosed", null);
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
    public void onADOpenOverlay() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADOpenOverlay", null);
        }
    }

    @Override
    public void onADCloseOverlay() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADCloseOverlay", null);
        }
    }
}
