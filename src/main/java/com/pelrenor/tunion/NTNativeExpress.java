/*
 * Requests one native express ad at full width and automatic height, puts the returned view into a
 * FrameLayout owned by the caller and renders it, passing each event on to an
 * NTNativeExpressCallback. Each load creates a new NativeExpressAD. onADLoaded destroys the
 * previous view, empties the container and adds the first view from the result. No-fill and render
 * failure call close, which destroys the view and hides the container. A close by the user only
 * empties and hides the container.
 */
package com.pelrenor.tunion;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NTNativeExpress implements NativeExpressAD.NativeExpressADListener {

    private Activity context;

    private String posID;

    private NativeExpressAD nativeExpressAD;

    /**
     * Ad view currently in the container; each successful load replaces it, and it stays
     * referenced after destroy until the next load.
     */
    private NativeExpressADView nativeExpressADView;

    private FrameLayout container;

    private NTNativeExpressCallback nativeExpressListener;

    public NTNativeExpress(Activity context, String posID, FrameLayout container, NTNativeExpressCallback listener) {
        this.context = context;
        this.posID = posID;
        this.container = container;
        this.nativeExpressListener = listener;
    }

    /**
     * FULL_WIDTH and AUTO_HEIGHT let the SDK fit the ad to the container's width and choose the
     * height.
     */
    private ADSize getMyADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    /**
     * An exception while building or loading the ad is ignored, so in that case the listener may
     * receive no callback at all.
     */
    private void refreshAd() {
        try {
            nativeExpressAD = new NativeExpressAD(context, getMyADSize(), posID, this);
            // Asks for exactly one ad, which is why onADLoaded uses only the first list entry.
            nativeExpressAD.loadAD(1);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the container rather than the ad view, so the caller gets the same view across
     * loads.
     */
    public View getView() {
        return container;
    }

    public void dispose() {
        try {
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }
        } catch (Exception ignored) {
        }
    }

    public void close() {
        dispose();
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    public void load() {
        refreshAd();
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }

        // An earlier close or no-fill may have hidden the container, so it is made visible again
        // before the new view is added.
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        nativeExpressADView = list.get(0);
        container.addView(nativeExpressADView);
        // render is called after the view is attached; its outcome comes back through
        // onRenderSuccess or onRenderFail.
        nativeExpressADView.render();

        if (nativeExpressListener != null) {
            nativeExpressListener.onADLoaded();
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        close();
        if (nativeExpressListener != null) {
            nativeExpressListener.onRenderFail();
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        if (nativeExpressListener != null) {
            nativeExpressListener.onRenderSuccess();
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        if (nativeExpressListener != null) {
            nativeExpressListener.onADExposure();
        }
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        if (nativeExpressListener != null) {
            nativeExpressListener.onADClicked();
        }
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Unlike close, this does not destroy the ad view; it only detaches the view and hides the
        // container.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        if (nativeExpressListener != null) {
            nativeExpressListener.onADClosed();
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        if (nativeExpressListener != null) {
            nativeExpressListener.onADLeftApplication();
        }
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        if (nativeExpressListener != null) {
            nativeExpressListener.onADOpenOverlay();
        }
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        if (nativeExpressListener != null) {
            nativeExpressListener.onADCloseOverlay();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        close();
        if (nativeExpressListener != null) {
            nativeExpressListener.onNoAD(adError.getErrorCode(), adError.getErrorMsg());
        }
    }
}
