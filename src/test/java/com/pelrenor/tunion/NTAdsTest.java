/*
 * Tests the NT* ad wrappers directly on a Robolectric activity after GDTADManager is initialised,
 * with no plugin or channel involved. Each wrapper gets a proxy callback that adds the name of
 * every method called to one shared list. DartSide.idle() runs the queued work before the order of
 * those names is checked. The banner and native express wrappers must put one ad view into the
 * container and show it, and close must empty the container and set it to GONE.
 */
package com.pelrenor.tunion;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import testhost.DartSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The GDT N* classes as the app uses them, with a callback that records the events it hears. */
@RunWith(RobolectricTestRunner.class)
public class NTAdsTest {
    /**
     * One list per test instance, shared by every recorder made in that test.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // The manager is initialised before any wrapper is built in each test.
        GDTADManager.getInstance().initWith(activity, "app-1");
    }

    @Test
    public void bannerLoadsAtOnceIntoTheContainerAndCloses() {
        // The banner loads from its constructor; no load call is made.
        NTBanner banner = new NTBanner(activity, "b1", container, recorder(NTBannerCallback.class));
        DartSide.idle();
        assertEquals(List.of("onADReceive", "onADExposure"), events);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof UnifiedBannerView);
        // For the banner, getView is the ad view placed in the container; for native express,
        // below, it is the container itself.
        assertEquals(banner.getView(), container.getChildAt(0));
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        assertEquals(screen.x, banner.getView().getLayoutParams().width);
        // The width fills the screen and the height is width / 6.4; for example, 1080 gives
        // 168.75, rounded to 169.
        assertEquals(Math.round(screen.x / 6.4F), banner.getView().getLayoutParams().height);
        banner.close();
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void intersShowsAsSoonAsItArrives() {
        // The ad shows on arrival, so the whole sequence through onADClosed is recorded by one
        // idle().
        new NTInters(activity, "i1", recorder(NTIntersCallback.class)).load();
        DartSide.idle();
        assertEquals(List.of("onADReceive", "onVideoCached", "onADOpened", "onADExposure", "onVideoInit",
                "onVideoLoading", "onVideoReady", "onVideoStart", "onVideoComplete", "onADClosed"), events);
    }

    @Test
    public void nativeExpressLoadsARenderedAdIntoTheContainer() {
        NTNativeExpress ad = new NTNativeExpress(activity, "n1", container, recorder(NTNativeExpressCallback.class));
        ad.load();
        DartSide.idle();
        assertEquals(List.of("onADLoaded", "onRenderSuccess", "onADExposure"), events);
        assertEquals(container, ad.getView());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof NativeExpressADView);
        ad.close();
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void rewardShowsOnceCachedAndReportsTheReward() {
        // The reward is reported between onVideoComplete and onADClose.
        new NTReward(activity, "r1", recorder(NTRewardCallback.class)).load(true);
        DartSide.idle();
        assertEquals(List.of("onADLoad", "onVideoCached", "onADShow", "onADExpose", "onVideoComplete",
                "onReward", "onADClose"), events);
    }

    /** A callback of type that records the name of each method called on it. */
    private <T> T recorder(Class<T> type) {
        // type.cast checks the proxy against type, which avoids an unchecked cast; returning null
        // suits the void callback methods.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
    }
}
