/* Stand-in for the Tencent GDT ad SDK (not served by any registry): only the members this project calls. */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.managers.GDTStandIn;
import com.qq.e.comm.util.AdError;

/**
 * A reward video. loadAD answers onError, or onADLoad then onVideoCached. showAD of a loaded, unshown
 * ad runs onADShow, onADExpose, onVideoComplete, onReward, onADClose; otherwise onError.
 */
public class RewardVideoAD {

    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final AdError error = GDTStandIn.loadError(posId);
        loaded = false;
        shown = false;
        if (error != null) {
            error(error);
            return;
        }
        GDTStandIn.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onADLoad();
            }
        });
        GDTStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoCached();
            }
        });
    }

    public void showAD(Activity activity) {
        if (!loaded || shown) {
            error(GDTStandIn.notLoaded());
            return;
        }
        shown = true;
        GDTStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                listener.onReward();
                listener.onADClose();
            }
        });
    }

    private void error(final AdError error) {
        GDTStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
