/* Stand-in for the Tencent GDT ad SDK (not served by any registry): only the members this project calls. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTStandIn;

/**
 * One native express ad, itself the view to place, holding a plain view. render() runs
 * onRenderSuccess then onADExposure. Closing needs a person, so onADClosed is not called by itself.
 * After destroy() nothing more is called.
 */
public class NativeExpressADView extends FrameLayout {

    private NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;

    NativeExpressADView(Context context, ADSize adSize, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setLayoutParams(new LayoutParams(toPixels(adSize.width), toPixels(adSize.height)));
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void render() {
        if (destroyed) {
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }

    /** dp to pixels; FULL_WIDTH and AUTO_HEIGHT pass through as MATCH_PARENT and WRAP_CONTENT. */
    private int toPixels(int dp) {
        if (dp < 0) {
            return dp;
        }
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** Posts to the main looper; dropped if the view has been destroyed by then. */
    private void deliver(final Runnable callback) {
        GDTStandIn.post(callback, () -> destroyed);
    }
}
