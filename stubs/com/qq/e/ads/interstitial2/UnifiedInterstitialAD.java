/* Stand-in for the Tencent GDT ad SDK (not served by any registry): only the members this project calls. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTStandIn;
import com.qq.e.comm.util.AdError;

/**
 * An interstitial; every fill is a video ad (pattern type 2). loadAD and loadFullScreenAD answer
 * onNoAD, or onADReceive then onVideoCached. Any show of a loaded, unshown ad runs onADOpened,
 * onADExposure, the media listener's onVideoInit, onVideoLoading, onVideoReady, onVideoStart,
 * onVideoComplete, then onADClosed; otherwise onNoAD. close() ends a show early with onADClosed;
 * after destroy() nothing more is called.
 */
public class UnifiedInterstitialAD {

    private static final int PATTERN_VIDEO = 2;
    /**
     * A fixed length passed to onVideoReady; the real SDK reports the loaded video's own duration.
     */
    private static final long VIDEO_MILLIS = 15000L;

    private final String posId;
    private UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;
    private int videoPlayPolicy;
    private boolean loaded;
    private boolean shown;
    private boolean closed;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * This setting and the play policy are only kept and never read here, while the real SDK
     * applies them to playback.
     */
    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setVideoPlayPolicy(int videoPlayPolicy) {
        this.videoPlayPolicy = videoPlayPolicy;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Any loaded ad reports the video pattern, while the real SDK reports the pattern of the ad it
     * received.
     */
    public int getAdPatternType() {
        return loaded ? PATTERN_VIDEO : 0;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    public void show() {
        showAd();
    }

    public void showAsPopupWindow() {
        showAd();
    }

    public void showFullScreenAD(Activity activity) {
        showAd();
    }

    public void close() {
        if (shown && !closed) {
            closed = true;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onADClosed();
                }
            });
        }
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
        mediaListener = null;
        videoOption = null;
    }

    private void load() {
        if (destroyed) {
            return;
        }
        loaded = false;
        shown = false;
        closed = false;
        final AdError error = GDTStandIn.loadError(posId);
        if (error != null) {
            noAd(error);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onADReceive();
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoCached();
            }
        });
    }

    private void showAd() {
        if (destroyed) {
            return;
        }
        if (!loaded || shown) {
            noAd(GDTStandIn.notLoaded());
            return;
        }
        // The whole show, onADClosed included, is posted at once. The real SDK instead waits for
        // the video to play and for a person to close it.
        shown = true;
        showStep(new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
            }
        });
        showStep(new Runnable() {
            @Override
            public void run() {
                listener.onADExposure();
            }
        });
        mediaStep(new Runnable() {
            @Override
            public void run() {
                mediaListener.onVideoInit();
            }
        });
        mediaStep(new Runnable() {
            @Override
            public void run() {
                mediaListener.onVideoLoading();
            }
        });
        mediaStep(new Runnable() {
            @Override
            public void run() {
                mediaListener.onVideoReady(VIDEO_MILLIS);
            }
        });
        mediaStep(new Runnable() {
            @Override
            public void run() {
                mediaListener.onVideoStart();
            }
        });
        mediaStep(new Runnable() {
            @Override
            public void run() {
                mediaListener.onVideoComplete();
            }
        });
        showStep(new Runnable() {
            @Override
            public void run() {
                closed = true;
                listener.onADClosed();
            }
        });
    }

    private void noAd(final AdError error) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(error);
            }
        });
    }

    /** Runs only while the show is on (not closed, not destroyed). */
    private void showStep(final Runnable step) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    step.run();
                }
            }
        });
    }

    private void mediaStep(final Runnable step) {
        showStep(new Runnable() {
            @Override
            public void run() {
                if (mediaListener != null) {
                    step.run();
                }
            }
        });
    }

    /** Drops the callback if the ad has been destroyed by the time it runs. */
    private void post(final Runnable callback) {
        GDTStandIn.post(callback, () -> destroyed);
    }
}
