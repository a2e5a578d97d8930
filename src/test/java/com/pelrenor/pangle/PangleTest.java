/*
 * Tests the pangle methods of MamePlugin through DartSide, plus the NP* classes used directly.
 * pconfig initialises TTAdSdk, and each load method registers an object keyed by posID, served on
 * a channel named com.pelrenor.mame_p<kind>_<posID>. Results are checked through dart.methods, the
 * ordered method names sent back on a channel, and through dart.calls for their arguments. Static
 * state in TTAdManagerHolder, TTAdSdk and the three MamePlugin maps lives for the whole JVM. setUp
 * resets it before each test so the order of tests does not matter.
 */
package com.pelrenor.pangle;

import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.pelrenor.mame.MamePlugin;

import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testhost.DartSide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PangleTest {
    private static final String CHANNEL = "com.pelrenor.mame";
    private DartSide dart;

    @Before
    public void setUp() {
        // Clears the static init flag and SDK config so pconfig starts from scratch in every test.
        ReflectionHelpers.setStaticField(TTAdManagerHolder.class, "sInit", false);
        ReflectionHelpers.setStaticField(TTAdSdk.class, "sConfig", null);
        // Fresh maps so objects registered by a previous test cannot answer on this test's
        // channels.
        for (String map : new String[]{"prewardMap", "pintersMap", "pinsertMap"}) {
            ReflectionHelpers.setStaticField(MamePlugin.class, map, new HashMap<>());
        }
        dart = DartSide.start();
    }

    /**
     * Arguments alternate key, value.
     */
    private DartSide.Reply pconfig(Object... keyValues) {
        return dart.call(CHANNEL, "pconfig", keyValues);
    }

    private void configured() {
        // The Integer list sent from Dart must reach the SDK config as int[] {4, 3}.
        assertEquals(true, pconfig("appId", "5001", "appName", "mame", "directDownloadNetworkType", Arrays.asList(4, 3)).value);
    }

    private Map<?, ?> args(String channel, String method) {
        // Returns the first call with that method name on the channel, as its argument map.
        for (MethodCall call : dart.calls.get(channel)) {
            if (call.method.equals(method)) {
                return (Map<?, ?>) call.arguments;
            }
        }
        // Fails the test if the method was never sent on that channel.
        throw new AssertionError(method + " not sent on " + channel);
    }

    /** A callback that records "method" or "method[args]" for each call. */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, final List<String> events) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            // No-argument methods get a null array, so only the name is recorded; others look like
            // onRewardVerify[true, 5, coin].
            events.add(a == null ? method.getName() : method.getName() + Arrays.toString(a));
            return null;
        });
    }

    @Test
    public void pconfigInitialisesTheSdkAndPgetVersionGivesItsVersion() {
        configured();
        Object config = ReflectionHelpers.getStaticField(TTAdSdk.class, "sConfig");
        assertEquals("5001", ReflectionHelpers.getField(config, "appId"));
        assertArrayEquals(new int[]{4, 3}, (int[]) ReflectionHelpers.getField(config, "directDownloadNetworkType"));
        DartSide.Reply version = dart.call(CHANNEL, "pgetVersion");
        assertEquals("success", version.kind);
        assertEquals("stand-in 1.0", version.value);
    }

    @Test
    public void pconfigRejectsMissingIdOrNameAndLoadsFailBeforeIt() {
        // A missing appId gives error code 500; a missing appName gives 600.
        DartSide.Reply noId = pconfig("appName", "mame", "directDownloadNetworkType", Arrays.asList(4));
        assertEquals("error", noId.kind);
        assertEquals("500", noId.errorCode);
        DartSide.Reply noName = pconfig("appId", "5001", "directDownloadNetworkType", Arrays.asList(4));
        assertEquals("600", noName.errorCode);

        // ploadReward answers true even before pconfig; the failure shows only on the later load.
        assertEquals(true, dart.call(CHANNEL, "ploadReward", "posID", "r0").value);
        DartSide.Reply load = dart.call("com.pelrenor.mame_preward_r0", "load", "rewardAmount", 1);
        assertEquals("error", load.kind);
        assertEquals("error", load.errorCode);
        assertEquals("TTAdSdk is not init, please check.", load.errorMessage);
        // The failed load sends nothing back on the reward channel.
        assertEquals(Arrays.asList(), dart.methods("com.pelrenor.mame_preward_r0"));
    }

    @Test
    public void pshowSplashShowsInAnOverlayUntilTimeOver() {
        configured();
        // The splash is laid over the activity's content view, so its child count shows when the
        // overlay is up.
        ViewGroup content = dart.activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        Map<String, Object> args = new HashMap<>();
        args.put("posID", "s1");
        DartSide.Reply reply = new DartSide.Reply();
        // Dispatched on the executor directly; below, the main looper is stepped one task at a
        // time, so the overlay can be checked mid-splash.
        dart.engine.getDartExecutor().dispatch(CHANNEL, new MethodCall("pshowSplash", args), reply);
        assertEquals(true, reply.value);
        // At most nine tasks, stopping once the first splash event reaches Dart.
        for (int i = 0; i < 9 && dart.methods("com.pelrenor.mame_psplash_s1").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(before + 1, content.getChildCount());
        // One overlay container holding one splash view.
        assertEquals(1, ((ViewGroup) content.getChildAt(before)).getChildCount());
        // Running all remaining work reaches onAdTimeOver, after which the overlay must be gone.
        DartSide.idle();
        assertEquals(Arrays.asList("onSplashAdLoad", "onAdShow", "onAdTimeOver"), dart.methods("com.pelrenor.mame_psplash_s1"));
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void ploadRewardThenLoadPlaysTheVideoAndVerifiesTheReward() {
        configured();
        assertEquals(true, dart.call(CHANNEL, "ploadReward", "posID", "r1").value);
        String channel = "com.pelrenor.mame_preward_r1";
        // rewardName and rewardAmount must come back unchanged in onRewardVerify.
        assertEquals(true, dart.call(channel, "load", "rewardName", "coin", "rewardAmount", 5, "uid", "u1").value);
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onRewardVideoCached", "onAdShow", "onVideoComplete",
                "onRewardVerify", "onAdClose"), dart.methods(channel));
        Map<?, ?> verify = args(channel, "onRewardVerify");
        assertEquals(true, verify.get("rewardVerify"));
        assertEquals(5, verify.get("rewardAmount"));
        assertEquals("coin", verify.get("rewardName"));
    }

    @Test
    public void aLoadWithAnEmptyPosIdSendsTheErrorToDart() {
        configured();
        // With an empty posID the channel name ends in a bare underscore.
        dart.call(CHANNEL, "ploadReward", "posID", "");
        // load still answers true; the error arrives as an onError callback instead of a failed
        // reply.
        assertEquals(true, dart.call("com.pelrenor.mame_preward_", "load", "rewardAmount", 1).value);
        assertEquals(Arrays.asList("onError"), dart.methods("com.pelrenor.mame_preward_"));
        Map<?, ?> error = args("com.pelrenor.mame_preward_", "onError");
        assertEquals(4002, error.get("errCode"));
        assertEquals("empty code id", error.get("errMsg"));
    }

    @Test
    public void aSecondPloadRewardReplacesTheFirstAndTheChannelServesTheNewOne() {
        configured();
        dart.call(CHANNEL, "ploadReward", "posID", "r2");
        // The map is keyed by posID, so a second ploadReward for r2 overwrites the entry rather
        // than adding one.
        Map<String, PReward> map = ReflectionHelpers.getStaticField(MamePlugin.class, "prewardMap");
        PReward first = map.get("r2");
        assertEquals(true, dart.call(CHANNEL, "ploadReward", "posID", "r2").value);
        assertEquals(1, map.size());
        assertNotSame(first, map.get("r2"));
        String channel = "com.pelrenor.mame_preward_r2";
        // The channel name is unchanged, and it now serves the new object.
        assertEquals(true, dart.call(channel, "load", "rewardAmount", 1).value);
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onRewardVideoCached", "onAdShow", "onVideoComplete",
                "onRewardVerify", "onAdClose"), dart.methods(channel));
    }

    @Test
    public void ploadFullVideoThenLoadPlaysTheVideo() {
        configured();
        assertEquals(true, dart.call(CHANNEL, "ploadFullVideo", "posID", "f1").value);
        String channel = "com.pelrenor.mame_pinters_f1";
        assertEquals(true, dart.call(channel, "load").value);
        assertEquals(Arrays.asList("onFullScreenVideoAdLoad", "onFullScreenVideoCached", "onAdShow",
                "onVideoComplete", "onAdClose"), dart.methods(channel));
    }

    @Test
    public void ploadInsertLoadsShowsAndCloses() {
        configured();
        assertEquals(true, dart.call(CHANNEL, "ploadInsert", "posID", "i1").value);
        String channel = "com.pelrenor.mame_pinsert_i1";
        assertEquals(true, dart.call(channel, "load", "expressWidth", 300, "expressHeight", 200).value);
        assertEquals(Arrays.asList("onNativeExpressAdLoad", "onRenderSuccess", "onAdShow", "onAdDismiss"),
                dart.methods(channel));
        // close removes the entry from pinsertMap and unhooks the channel, so a later load is
        // notImplemented.
        assertEquals(true, dart.call(channel, "close").value);
        assertEquals("notImplemented", dart.call(channel, "load", "expressWidth", 300, "expressHeight", 200).kind);
        assertTrue(((Map<?, ?>) ReflectionHelpers.getStaticField(MamePlugin.class, "pinsertMap")).isEmpty());
    }

    @Test
    public void pbannerViewLoadsOnItsChannelShowsTheAdAndCloses() {
        configured();
        int[] id = new int[1];
        View view = dart.view("com.pelrenor.mame_pbanner", id, "posID", "b1").getView();
        // The banner channel is suffixed with the view id that dart.view wrote into id[0], not
        // with the posID.
        String channel = "com.pelrenor.mame_pbanner_" + id[0];
        assertEquals(true, dart.call(channel, "load", "expressWidth", 600, "expressHeight", 90).value);
        assertEquals(Arrays.asList("onNativeExpressAdLoad", "onRenderSuccess", "onAdShow"), dart.methods(channel));
        FrameLayout container = (FrameLayout) view;
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertEquals(true, dart.call(channel, "close").value);
        assertEquals(0, container.getChildCount());
        // close empties the container and also hides it.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void npBannerLoadsIntoItsContainerAtScreenWidthAndCloses() {
        configured();
        List<String> events = new ArrayList<>();
        FrameLayout container = new FrameLayout(dart.activity);
        // Takes the activity, posID, the container to fill and the callback.
        NPBanner banner = new NPBanner(dart.activity, "nb1", container, recorder(NPBannerCallback.class, events));
        banner.loadBanner(600, 90);
        DartSide.idle();
        assertEquals(Arrays.asList("onNativeExpressAdLoad", "onRenderSuccess", "onAdShow"), events);
        assertEquals(1, container.getChildCount());
        Point screen = new Point();
        dart.activity.getWindowManager().getDefaultDisplay().getSize(screen);
        ViewGroup.LayoutParams params = container.getChildAt(0).getLayoutParams();
        assertEquals(screen.x, params.width);
        // The width fills the screen and the height keeps the 600:90 ratio; a 1080 wide screen
        // gives 162.
        assertEquals(Math.round(screen.x * 90 / 600f), params.height);
        banner.close();
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void npIntersLoadsAndShowsOnceCached() {
        configured();
        List<String> events = new ArrayList<>();
        // Loaded straight from the class with no channel; idle() runs the queued work so every
        // event is recorded before the check.
        new NPInters(dart.activity, "ni1", recorder(NPIntersCallback.class, events)).load(true);
        DartSide.idle();
        assertEquals(Arrays.asList("onFullScreenVideoAdLoad", "onFullScreenVideoCached", "onAdShow",
                "onVideoComplete", "onAdClose"), events);
    }

    @Test
    public void npRewardLoadsShowsAndVerifiesTheReward() {
        configured();
        List<String> events = new ArrayList<>();
        new NPReward(dart.activity, "nr1", recorder(NPRewardCallback.class, events)).loadRewardVideo("coin", 5, "u1", true);
        DartSide.idle();
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onRewardVideoCached", "onAdShow", "onVideoComplete",
                "onRewardVerify[true, 5, coin]", "onAdClose"), events);
    }
}
