/*
 * Drives the GDT ad bridge the way Dart would, through a MainActivity started by DartSide. A call
 * on the plugin channel (config, showSplash, loadReward and the like) creates an ad, and that ad
 * then answers on its own channel. The channel is named from the ad kind and posID, or from the
 * platform view id for banner and native ads. Each test first sends config, then load, show or
 * close on the ad's channel, and compares the ordered method names Java sent back, using the error
 * codes defined in GDTStandIn.
 */
package com.pelrenor.tunion;

import android.view.View;
import android.view.ViewGroup;

import com.pelrenor.mame.MamePlugin;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.GDTStandIn;
import com.qq.e.comm.managers.status.SDKStatus;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testhost.DartSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/** The GDT ads as Dart drives them: MamePlugin's channel, then each ad's own channel. */
@RunWith(RobolectricTestRunner.class)
public class TUnionChannelsTest {
    private static final String CHANNEL = "com.pelrenor.mame";
    /**
     * Events of a loaded full-screen or insert ad, in order; SHOWN follows them once show has run.
     */
    private static final List<String> LOADED = List.of("onADReceive", "onVideoCached");
    private static final List<String> SHOWN = List.of("onADOpened", "onADExposure", "onVideoInit",
            "onVideoLoading", "onVideoReady", "onVideoStart", "onVideoComplete", "onADClosed");

    private DartSide dart;

    @Before
    public void setUp() {
        // Static fields keep their values from one test to the next in a shared Robolectric
        // sandbox, so the app id, the splash singleton and the plugin's per-posID ad maps are
        // cleared here; a carried-over app id would let the first test's load before config fill
        // instead of failing.
        ReflectionHelpers.setField(GDTADManager.getInstance(), "appId", null);
        ReflectionHelpers.setStaticField(TSplash.class, "instance", null);
        for (String map : new String[]{"rewardMap", "intersMap", "insertMap"}) {
            ReflectionHelpers.setStaticField(MamePlugin.class, map, new HashMap<>());
        }
        // start idles the main looper once, so whatever the activity posted during setup has run
        // before a test begins.
        dart = DartSide.start();
    }

    @Test
    public void configInitialisesTheSdkSoLaterLoadsFillAndGetVersionAnswersItsVersion() {
        assertEquals(SDKStatus.getIntegrationSDKVersion(), dart.call(CHANNEL, "getVersion").value);
        // An ad channel is the plugin channel plus kind and posID: com.pelrenor.mame_reward_r1 for
        // posID r1.
        String reward = "com.pelrenor.mame_reward_r1";
        dart.call(CHANNEL, "loadReward", "posID", "r1");
        dart.call(reward, "load");
        // Before config the load fails, and the first call's errCode is the not-initialised code;
        // the list checked below still starts with this onError, followed by the second load's
        // fill.
        assertEquals(GDTStandIn.NOT_INITIALISED, arg(reward, 0, "errCode"));
        config();
        dart.call(reward, "load");
        assertEquals(List.of("onError", "onADLoad", "onVideoCached"), dart.methods(reward));
    }

    @Test
    public void showSplashCoversTheScreenUntilDismissedAndCanShowAgain() {
        config();
        ViewGroup content = dart.activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        String splash = "com.pelrenor.mame_splash_s1";
        // send, not call: the looper is not idled, so the splash view is already added when the
        // reply arrives, but none of its callbacks have reached Dart yet.
        DartSide.Reply reply = send(CHANNEL, "showSplash", "posID", "s1");
        assertEquals(true, reply.value);
        assertEquals(children + 1, content.getChildCount());
        // Running the posted callbacks plays the whole splash: index 3 is the first onADTick, with
        // millis 5000, and onADDismissed removes the view again.
        DartSide.idle();
        List<String> once = List.of("onADLoaded", "onADPresent", "onADExposure", "onADTick", "onADTick",
                "onADTick", "onADTick", "onADTick", "onADDismissed");
        assertEquals(once, dart.methods(splash));
        assertEquals(5000L, arg(splash, 3, "millis"));
        assertEquals(children, content.getChildCount());
        // A second showSplash on the same posID sends the same nine events again, so a dismissed
        // splash does not block a later one.
        dart.call(CHANNEL, "showSplash", "posID", "s1");
        assertEquals(2 * once.size(), dart.methods(splash).size());
    }

    @Test
    public void loadRewardThenLoadAndShowSendTheEventsInOrder() {
        config();
        String reward = "com.pelrenor.mame_reward_r1";
        assertEquals(true, dart.call(CHANNEL, "loadReward", "posID", "r1").value);
        assertEquals(true, dart.call(reward, "load", "isOpenVolume", false).value);
        assertEquals(List.of("onADLoad", "onVideoCached"), dart.methods(reward));
        assertEquals(true, dart.call(reward, "show").value);
        assertEquals(List.of("onADLoad", "onVideoCached", "onADShow", "onADExpose", "onVideoComplete",
                "onReward", "onADClose"), dart.methods(reward));
    }

    @Test
    public void loadFullVideoLoadsShowsAndCloses() {
        config();
        String inters = "com.pelrenor.mame_inters_f1";
        assertEquals(true, dart.call(CHANNEL, "loadFullVideo", "posID", "f1").value);
        dart.call(inters, "load");
        assertEquals(LOADED, dart.methods(inters));
        dart.call(inters, "show");
        assertEquals(concat(LOADED, SHOWN), dart.methods(inters));
        // close detaches the ad from its channel: the test expects a later call there to be
        // answered notImplemented instead of reaching the ad.
        assertEquals(true, dart.call(inters, "close").value);
        assertEquals("notImplemented", dart.call(inters, "load").kind);
    }

    @Test
    public void loadInsertLoadsShowsAsPopupAndCloses() {
        config();
        String insert = "com.pelrenor.mame_insert_i1";
        assertEquals(true, dart.call(CHANNEL, "loadInsert", "posID", "i1").value);
        dart.call(insert, "load");
        // With popup true the event order is the same as for the full-screen ad.
        dart.call(insert, "show", "popup", true);
        assertEquals(concat(LOADED, SHOWN), dart.methods(insert));
        assertEquals(true, dart.call(insert, "close").value);
        assertEquals("notImplemented", dart.call(insert, "show").kind);
    }

    @Test
    public void bannerViewLoadsThroughItsChannelAndCloses() {
        config();
        int[] id = new int[1];
        // The new view's id is written into id[0]; the banner's channel is the view type plus "_"
        // plus that id.
        PlatformView view = dart.view("com.pelrenor.mame_banner", id, "posID", "b1");
        String channel = "com.pelrenor.mame_banner_" + id[0];
        assertEquals(true, dart.call(channel, "load", "refresh", 10).value);
        assertEquals(List.of("onADReceive", "onADExposure"), dart.methods(channel));
        ViewGroup banner = (ViewGroup) view.getView();
        assertEquals(1, banner.getChildCount());
        // The refresh argument of load ends up in the banner container's refreshSeconds field.
        assertEquals(10, (int) ReflectionHelpers.getField(banner, "refreshSeconds"));
        assertEquals(true, dart.call(channel, "close").value);
        assertEquals(0, banner.getChildCount());
        // After close a load sends nothing, so the count stays at the two events from before.
        dart.call(channel, "load");
        assertEquals(2, dart.methods(channel).size());
    }

    @Test
    public void nativeViewLoadsARenderedAdIntoItsContainer() {
        config();
        int[] id = new int[1];
        PlatformView view = dart.view("com.pelrenor.mame_native", id, "posID", "n1");
        String channel = "com.pelrenor.mame_native_" + id[0];
        assertEquals(true, dart.call(channel, "load").value);
        assertEquals(List.of("onADLoaded", "onRenderSuccess", "onADExposure"), dart.methods(channel));
        ViewGroup container = (ViewGroup) view.getView();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        NativeExpressADView ad = (NativeExpressADView) container.getChildAt(0);
        assertEquals(1, ad.getChildCount());
        // close empties the rendered ad view; the next load puts a different NativeExpressADView
        // in the container, replacing the old one, so it still has exactly one child.
        assertEquals(true, dart.call(channel, "close").value);
        assertEquals(0, ad.getChildCount());
        dart.call(channel, "load");
        assertEquals(1, container.getChildCount());
        assertNotSame(ad, container.getChildAt(0));
    }

    @Test
    public void anEmptyPosIdSendsTheSdkErrorToDart() {
        config();
        ViewGroup content = dart.activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        // An empty posID still creates each ad, whose channel then ends in a bare underscore; the
        // SDK answers with one no-fill call, and the splash adds no view.
        dart.call(CHANNEL, "showSplash", "posID", "");
        assertNoFill("com.pelrenor.mame_splash_", "onNoAD");
        assertEquals(children, content.getChildCount());
        // Each row: plugin method, kind used in the channel name, and the method that carries the
        // error (onError for reward, onNoAD for the others).
        String[][] loads = {{"loadReward", "reward", "onError"}, {"loadFullVideo", "inters", "onNoAD"},
                {"loadInsert", "insert", "onNoAD"}};
        for (String[] load : loads) {
            dart.call(CHANNEL, load[0], "posID", "");
            dart.call("com.pelrenor.mame_" + load[1] + "_", "load");
            assertNoFill("com.pelrenor.mame_" + load[1] + "_", load[2]);
        }
        int[] id = new int[1];
        // id is shared: each view overwrites id[0] before its channel name is built from it.
        for (String view : new String[]{"com.pelrenor.mame_banner", "com.pelrenor.mame_native"}) {
            dart.view(view, id, "posID", "");
            dart.call(view + "_" + id[0], "load");
            assertNoFill(view + "_" + id[0], "onNoAD");
        }
    }

    /** TReward.close() cannot be seen from Dart (see report); TInters.close() drops the first ad. */
    @Test
    public void aSecondLoadFullVideoForThePosIdClosesTheFirst() {
        config();
        String inters = "com.pelrenor.mame_inters_f2";
        dart.call(CHANNEL, "loadFullVideo", "posID", "f2");
        dart.call(inters, "load");
        // show is sent without idling, so its callbacks are still queued when the second
        // loadFullVideo, which idles, closes the first ad; none of SHOWN may reach Dart, so only
        // the first load's events remain.
        send(inters, "show");
        dart.call(CHANNEL, "loadFullVideo", "posID", "f2");
        assertEquals(LOADED, dart.methods(inters));
    }

    /**
     * Gives the SDK an app id through the plugin; every test that expects a fill calls this first.
     */
    private void config() {
        assertEquals(true, dart.call(CHANNEL, "config", "appID", "app-1").value);
    }

    /** A call from Dart without idling, so the SDK's posted callbacks are still pending. */
    private DartSide.Reply send(String channel, String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        DartSide.Reply reply = new DartSide.Reply();
        dart.engine.getDartExecutor().dispatch(channel, new MethodCall(method, args), reply);
        return reply;
    }

    /**
     * The key argument of the index-th call Java sent on channel; a channel that never got a call
     * throws a NullPointerException here.
     */
    private Object arg(String channel, int index, String key) {
        return dart.calls.get(channel).get(index).argument(key);
    }

    /**
     * Exactly one call, the given no-fill method, whose whole argument map is the empty-position
     * code and message.
     */
    private void assertNoFill(String channel, String method) {
        assertEquals(List.of(method), dart.methods(channel));
        assertEquals(Map.of("errCode", GDTStandIn.EMPTY_POS_ID, "errMsg", "empty position id"),
                dart.calls.get(channel).get(0).arguments);
    }

    private static List<String> concat(List<String> a, List<String> b) {
        // A new list, because the List.of constants cannot be changed.
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }
}
