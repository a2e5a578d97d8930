/*
 * Wraps one ad-SDK banner view inside a FrameLayout supplied by the caller and passes SDK events
 * on to an NTBannerCallback. The constructor builds a banner and starts loading at once. refresh
 * goes through getBanner, which destroys and detaches the previous banner before it adds a new
 * one. The container is made visible only when an ad arrives, and close hides and empties it;
 * close runs when there is no fill and when the user closes the ad.
 */
package com.pelrenor.tunion;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class NTBanner implements UnifiedBannerADListener {

    private Activity context;

    private String posID;

    private UnifiedBannerView bannerView;

    private FrameLayout container;

    /**
     * Auto-refresh interval that is given to setRefresh on each banner this class creates; nothing
     * here changes it from 30.
     */
    private int refresh = 30;

    private NTBannerCallback bannerListener;

    public NTBanner(Activity context, String posID, FrameLayout container, NTBannerCallback listener) {
        this.context = context;
        this.posID = posID;
        this.container = container;
        this.bannerListener = listener;
        // Loading starts here, so creating an instance is enough to request an ad.
        getBanner().loadAD();
    }

    public View getView() {
        return bannerView;
    }

    /**
     * Destroys the current banner but keeps the reference, so getView still returns the destroyed
     * view; SDK exceptions are ignored.
     */
    private void dispose() {
        try {
            if (bannerView != null) {
                bannerView.destroy();
            }
        } catch (Exception e) {
        }
    }

    public void refresh() {
        getBanner().loadAD();
    }

    public void close() {
        dispose();
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    /**
     * Tears down any earlier banner first so that refresh replaces it instead of stacking views,
     * then adds the new one at the computed size; the caller calls loadAD on the result.
     */
    private UnifiedBannerView getBanner() {
        if (bannerView != null) {
            container.removeAllViews();
            bannerView.destroy();
        }
        bannerView = new UnifiedBannerView(context, posID, this);
        bannerView.setRefresh(refresh);
        container.addView(bannerView, getUnifiedBannerLayoutParams());
        return bannerView;
    }

    /**
     * Uses the full display width with a 6.4:1 aspect ratio; for example, a display 1080 pixels
     * wide gives 1080 / 6.4 = 168.75, which rounds to a height of 169.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }

    @Override
    public void onNoAD(AdError adError) {
        // The container is hidden and emptied before the listener hears of the failure.
        close();
        if (bannerListener != null) {
            bannerListener.onNoAD(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onADReceive() {
        // This is the only place the container becomes visible, which undoes an earlier close once
        // a new ad arrives.
        container.setVisibility(View.VISIBLE);
        if (bannerListener != null) {
            bannerListener.onADReceive();
        }
    }

    @Override
    public void onADExposure() {
        if (bannerListener != null) {
            bannerListener.onADExposure();
        }
    }

    @Override
    public void onADClosed() {
        close();
        if (bannerListener != null) {
            bannerListener.onADClosed();
        }
    }

    @Override
    public void onADClicked() {
        if (bannerListener != null) {
            bannerListener.onADClicked();
        }
    }

    @Override
    public void onADLeftApplication() {
        if (bannerListener != null) {
            bannerListener.onADLeftApplication();
        }
    }

    @Override
    public void onADOpenOverlay() {
        if (bannerListener != null) {
            bannerListener.onADOpenOverlay();
        }
    }

    @Override
    public void onADCloseOverlay() {
        if (bannerListener != null) {
            bannerListener.onADCloseOverlay();
        }
    }
}
