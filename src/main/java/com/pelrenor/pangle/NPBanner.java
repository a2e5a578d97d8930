/*
 * Wraps one banner express ad for native Android callers. loadBanner builds a fresh ad native
 * through TTAdManagerHolder and requests one banner at the given size, and the SDK then calls back
 * into this object as load, interaction and dislike listener. The first loaded ad is configured
 * and rendered, and on render success its view is placed in the caller's container, stretched to
 * window width. Errors, an empty load, render failure and a dislike selection all close the
 * container. Each event is passed on to NPBannerCallback when one was given, and bannerAd holds
 * the current ad across loads.
 */
package com.pelrenor.pangle;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class NPBanner implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener, TTAdDislike.DislikeInteractionCallback {

    /**
     * Passed unchanged to setSlideIntervalTime for every loaded ad; nothing in this class changes
     * it.
     */
    private int refresh = 30000;
    private Activity context;

    /**
     * Recreated by fetch on every load, so it is null until the first loadBanner call.
     */
    private TTAdNative instance;
    private String posID;
    private FrameLayout container;
    private NPBannerCallback bannerListener;

    private TTNativeExpressAd bannerAd;

    /**
     * Only stores references; no SDK work happens until loadBanner.
     */
    public NPBanner(Activity ctx, String posID, FrameLayout container, NPBannerCallback npBannerCallback) {
        this.context = ctx;
        this.posID = posID;
        this.container = container;
        this.bannerListener = npBannerCallback;
    }

    /**
     * Gets the shared manager, lets it request permissions if needed and binds a new TTAdNative to
     * ctx; loadBanner needs this first because it uses instance right after.
     */
    private void fetch(Activity ctx) {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        ttAdManager.requestPermissionIfNecessary(ctx);
        instance = ttAdManager.createAdNative(ctx);
    }


    /**
     * The result arrives later, at onError or onNativeExpressAdLoad; width and height are only the
     * accepted express size, not the final view size.
     */
    public void loadBanner(int width, int height) {
        fetch(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID).setSupportDeepLink(true)
                .setNativeAdType(AdSlot.TYPE_BANNER)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height).build();
        instance.loadBannerExpressAd(adSlot, this);
    }

    /**
     * Returns the caller's container, not the ad view; the ad view is added into it in
     * onRenderSuccess.
     */
    public View getView() {
        return container;
    }

    /**
     * Exceptions from destroy are swallowed; bannerAd keeps its value afterwards.
     */
    private void dispose() {
        try {
            if(bannerAd != null) {
                bannerAd.destroy();
            }
        } catch (Exception e) {}
    }


    /**
     * The container stays GONE until the next onRenderSuccess makes it visible again.
     */
    public void close() {
        dispose();
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }


    @Override
    public void onError(int code, String message) {
        // The container is cleared before the listener hears of the failure.
        close();
        if (bannerListener != null) {
            bannerListener.onError(code, message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (list == null || list.isEmpty()) {
            close();
            if (bannerListener != null) {
                bannerListener.onNoNativeExpressAd();
            }
            return;
        }
        // Only the first ad is used, matching setAdCount(1). An ad from an earlier load is
        // destroyed first.
        dispose();
        bannerAd = list.get(0);
        bannerAd.setSlideIntervalTime(refresh);
        bannerAd.setExpressInteractionListener(this);
        // Routes the dislike dialog's outcome to onSelected, onCancel and onRefuse below.
        bannerAd.setDislikeCallback(context, this);
        bannerAd.render();
        if (bannerListener != null) {
            bannerListener.onNativeExpressAdLoad();
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (bannerListener != null) {
            bannerListener.onAdClicked();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        if (bannerListener != null) {
            bannerListener.onAdShow();
        }
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        close();
        if (bannerListener != null) {
            bannerListener.onRenderFail(code, message);
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // Visibility is restored because an earlier close may have set GONE, and clearing first
        // keeps only one ad view in the container.
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        // getSize gives the window size in pixels. For example, width=600, height=90 on a 1080-wide
        // screen gives a 1080x162 view.
        Display display = context.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Stretch to screen width, keeping the rendered aspect ratio
        container.addView(view, new FrameLayout.LayoutParams(point.x, Math.round(point.x * height / width)));
        if (bannerListener != null) {
            bannerListener.onRenderSuccess();
        }
    }

    /**
     * Choosing a dislike reason hides the banner; position and value are not used and the listener
     * is not told.
     */
    @Override
    public void onSelected(int position, String value) {
        close();
    }

    /**
     * Cancelling the dislike dialog leaves the banner as it is.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onRefuse() {
        // do nothing
    }
}
