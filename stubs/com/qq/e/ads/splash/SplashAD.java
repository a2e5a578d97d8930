/* Stand-in for the Tencent GDT ad SDK (not served by any registry): only the members this project calls. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTStandIn;
import com.qq.e.comm.util.AdError;

/**
 * A splash ad. fetchAndShowIn either answers onNoAD, or runs onADLoaded, adds a plain view to the
 * container, then onADPresent, onADExposure, one onADTick per second left and onADDismissed (after
 * taking its view out again).
 */
public class SplashAD {

    private static final long SHOW_MILLIS = 5000L;
    private static final long EXPIRES_AFTER_MILLIS = 30 * 60 * 1000L;

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchTimeout) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        final AdError error = GDTStandIn.loadError(posId);
        if (error != null) {
            GDTStandIn.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(error);
                }
            });
            return;
        }
        final View adView = new View(activity);
        GDTStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRES_AFTER_MILLIS);
            }
        });
        GDTStandIn.post(new Runnable() {
            @Override
            public void run() {
                container.addView(adView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
            }
        });
        GDTStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposure();
            }
        });
        for (long left = SHOW_MILLIS; left > 0; left -= 1000L) {
            final long millis = left;
            GDTStandIn.post(new Runnable() {
                @Override
                public void run() {
                    listener.onADTick(millis);
                }
            });
        }
        GDTStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                listener.onADDismissed();
            }
        });
    }
}
