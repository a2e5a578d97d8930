/*
 * Shows a native express ad inside a Flutter platform view. Each view gets a channel keyed by its
 * view id, and the slot posID is read from the creation arguments. getView hands Flutter a
 * FrameLayout created once in init; Dart's load builds a NativeExpressAD requesting one ad, and
 * onADLoaded swaps the returned ad view into that container and renders it. close destroys only
 * the ad view and keeps the channel alive for another load, while dispose, on view teardown,
 * destroys it and detaches the handler. SDK events are forwarded to Dart by name, with an
 * errCode/errMsg map for onNoAD.
 */
package com.pelrenor.tunion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TNativeExpress implements PlatformView, MethodChannel.MethodCallHandler, NativeExpressAD.NativeExpressADListener {
    private Activity context;
    private MethodChannel methodChannel;
    private String posID;


    /**
     * arg must hold "posID" as a String; the cast throws for another type, and a missing key
     * leaves posID null, which is passed on to the SDK.
     */
    public TNativeExpress(Activity context, BinaryMessenger messenger, int id, Map<String, Object> arg) {
        this.context = context;
        // Keyed by the platform view id, not posID, so two views on the same slot still get
        // separate channels; for example, id 7 gives "com.pelrenor.mame_native_7".
        methodChannel = new MethodChannel(messenger, "com.pelrenor.mame_native_" + id);
        posID = (String) arg.get("posID");
        init();
    }

    private void init() {
        methodChannel.setMethodCallHandler(this);
        // The container lives as long as the view and is what getView returns, so ad views are
        // swapped inside it rather than replacing it.
        container = new FrameLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }


    private ADSize getMyADSize() {
        // Full width and automatic height, as the container's layout params.
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;

    /**
     * Each load builds a new NativeExpressAD and asks for exactly one ad, which is why onADLoaded
     * reads only element 0; an exception here is swallowed and load still answers true.
     */
    private void refreshAd() {
        try {
            nativeExpressAD = new NativeExpressAD(context, getMyADSize(), posID, this);
            nativeExpressAD.loadAD(1);
        } catch (Exception e) {
        }
    }

    private ViewGroup container;

    @Override
    public View getView() {
        return container;
    }

    /**
     * Called when Flutter removes the view: it destroys the current ad view, if any, and detaches
     * the handler.
     */
    @Override
    public void dispose() {
        try {
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }
        } catch (Exception e) {
        }
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("load")) {
            refreshAd();
            result.success(Boolean.TRUE);
        } else if (call.method.equals("close")) {
            try {
                if (nativeExpressADView != null) {
                    // Only the ad view is destroyed and taken out. The handler stays attached, so
                    // load can be called again.
                    nativeExpressADView.destroy();
                    container.removeAllViews();
                    nativeExpressADView = null;
                }
            } catch (Exception e) {
            }
            result.success(Boolean.TRUE);
        }

    }

    /**
     * Destroys any earlier ad view first, so a reload replaces it instead of leaking it.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        // Undoes the GONE set by onADClosed, so a reload after the user closed an ad becomes
        // visible again.
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // Expects at least one entry; with one ad requested, element 0 is that ad.
        nativeExpressADView = adList.get(0);
        container.addView(nativeExpressADView);
        // The render outcome comes back asynchronously through onRenderSuccess or onRenderFail.
        nativeExpressADView.render();
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADLoaded", null);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onRenderFail", null);
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onRenderSuccess", null);
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADExposure", null);
        }
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADClicked", null);
        }
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Hides the container but neither destroys nor clears nativeExpressADView; the next
        // onADLoaded, close or dispose destroys it.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADClosed", null);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADLeftApplication", null);
        }
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADOpenOverlay", null);
        }
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onADCloseOverlay", null);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Any ad view already in the container is left as it is; only the error is reported.
        if (methodChannel != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("errCode", adError.getErrorCode());
            map.put("errMsg", adError.getErrorMsg());
            methodChannel.invokeMethod("onNoAD", map);
        }
    }
}
