/* Stand-in for the Tencent GDT ad SDK (not served by any registry): only the members this project calls. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTStandIn;
import com.qq.e.comm.util.AdError;

/**
 * A banner, itself the view to place. loadAD answers onNoAD, or puts a plain view inside and runs
 * onADReceive then onADExposure. Closing needs a person, so onADClosed is not called by itself.
 * After destroy() nothing more is called.
 */
public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private UnifiedBannerADListener listener;
    private int refreshSeconds;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int refreshSeconds) {
        this.refreshSeconds = refreshSeconds;
    }

    public void loadAD() {
        if (destroyed) {
            return;
        }
        final AdError error = GDTStandIn.loadError(posId);
        if (error != null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(error);
                }
            });
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                listener.onADReceive();
            }
        });
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }

    /** Posts to the main looper; dropped if the banner has been destroyed by then. */
    private void deliver(final Runnable callback) {
        GDTStandIn.post(callback, () -> destroyed);
    }
}
