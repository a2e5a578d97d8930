/*
 * Loads a full-screen interstitial ad through the ad SDK and shows it as soon as it is received,
 * passing both ad events and video events on to an NTIntersCallback. Each load discards the
 * previous ad object and builds a fresh one that plays video with sound. onADReceive registers
 * this object as the media listener and then calls show. onNoAD and onADClosed clear the
 * reference, so show does nothing until load runs again.
 */
package com.pelrenor.tunion;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public class NTInters implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    private Activity context;

    private String posID;

    /**
     * Current ad. It is null before the first load, after close, after a no-fill and after the ad
     * is closed, which is why show checks it first.
     */
    private UnifiedInterstitialAD intersVideoAD;

    private NTIntersCallback intersListener;

    public NTInters(Activity context, String posID, NTIntersCallback listener) {
        this.context = context;
        this.posID = posID;
        this.intersListener = listener;
    }

    public void load() {
        getIAD().loadFullScreenAD();
    }

    /**
     * Closes and destroys the ad and drops the reference; SDK exceptions are ignored, so this can
     * be called in any state.
     */
    public void close() {
        try {
            if (intersVideoAD != null) {
                intersVideoAD.close();
                intersVideoAD.destroy();
                intersVideoAD = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Closes and destroys any previous ad before creating the new one, so only the newest instance
     * is referenced. Muted autoplay is turned off, so the video starts with sound.
     */
    private UnifiedInterstitialAD getIAD() {
        try {
            if (intersVideoAD != null) {
                intersVideoAD.close();
                intersVideoAD.destroy();
                intersVideoAD = null;
            }
        } catch (Exception ignored) {
        }
        intersVideoAD = new UnifiedInterstitialAD(context, posID, this);
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build();
        intersVideoAD.setVideoOption(option);
        return intersVideoAD;
    }

    /**
     * Private and called only from onADReceive, so the ad is shown as soon as it loads; the caller
     * has no separate show step.
     */
    private void show() {
        if (intersVideoAD != null) {
            intersVideoAD.showFullScreenAD(context);
        }
    }

    @Override
    public void onNoAD(AdError error) {
        // The failed instance is dropped, and the listener receives the error code and message.
        intersVideoAD = null;
        if (intersListener != null) {
            intersListener.onNoAD(error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onADReceive() {
        // The video callbacks are wired up before show, so playback events from the displayed ad
        // reach this object.
        if (intersVideoAD != null) {
            intersVideoAD.setMediaListener(this);
        }
        show();
        if (intersListener != null) {
            intersListener.onADReceive();
        }
    }

    @Override
    public void onVideoCached() {
        if (intersListener != null) {
            intersListener.onVideoCached();
        }
    }

    @Override
    public void onADOpened() {
        if (intersListener != null) {
            intersListener.onADOpened();
        }
    }

    @Override
    public void onADExposure() {
        if (intersListener != null) {
            intersListener.onADExposure();
        }
    }

    @Override
    public void onADClicked() {
        if (intersListener != null) {
            intersListener.onADClicked();
        }
    }

    @Override
    public void onADLeftApplication() {
        if (intersListener != null) {
            intersListener.onADLeftApplication();
        }
    }

    @Override
    public void onADClosed() {
        // A closed ad cannot be reused; it is released and a new load is needed.
        if (intersVideoAD != null) {
            intersVideoAD.destroy();
        }
        intersVideoAD = null;
        if (intersListener != null) {
            intersListener.onADClosed();
        }
    }

    @Override
    public void onVideoInit() {
        if (intersListener != null) {
            intersListener.onVideoInit();
        }
    }

    @Override
    public void onVideoLoading() {
        if (intersListener != null) {
            intersListener.onVideoLoading();
        }
    }

    @Override
    public void onVideoReady(long videoDuration) {
        if (intersListener != null) {
            intersListener.onVideoReady();
        }
    }

    @Override
    public void onVideoStart() {
        if (intersListener != null) {
            intersListener.onVideoStart();
        }
    }

    @Override
    public void onVideoPause() {
        if (intersListener != null) {
            intersListener.onVideoPause();
        }
    }

    @Override
    public void onVideoComplete() {
        if (intersListener != null) {
            intersListener.onVideoComplete();
        }
    }

    @Override
    public void onVideoError(AdError error) {
        if (intersListener != null) {
            intersListener.onVideoError(error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onVideoPageOpen() {
        if (intersListener != null) {
            intersListener.onVideoPageOpen();
        }
    }

    @Override
    public void onVideoPageClose() {
        if (intersListener != null) {
            intersListener.onVideoPageClose();
        }
    }
}
