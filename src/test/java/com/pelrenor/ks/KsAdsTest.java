/*
 * Drives MamePlugin's Kuaishou ad methods under Robolectric and checks what reaches Dart. kconfig
 * initialises KsAdSDK. kshowSplash, kloadReward and kloadFullVideo answer on the plugin channel,
 * and each ad reports its events on a channel named after its kind and posID; for reward and full
 * video, a "load" call on that channel plays the ad. Banners, both the platform view and NKBanner,
 * poll with a Timer that close and dispose stop. setUp clears the SDK's static config and the
 * plugin's static ad maps, and cleanup stops any Timer a test leaves running, so no test sees
 * another's state.
 */
package com.pelrenor.ks;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.pelrenor.mame.MamePlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import testhost.DartSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KsAdsTest {
    private static final String CHANNEL = "com.pelrenor.mame";
    /**
     * Runnables run after each test, even one whose assertion failed, so a banner's Timer thread
     * cannot keep loading into the next test.
     */
    private final List<Runnable> cleanup = new ArrayList<>();
    private DartSide dart;

    @Before
    public void setUp() {
        // With config null the SDK counts as not initialised, which the 4001 case depends on.
        ReflectionHelpers.setStaticField(KsAdSDK.class, "config", null);
        // Fresh maps keyed by posID, so an ad object from an earlier test cannot be found or
        // closed by this one.
        ReflectionHelpers.setStaticField(MamePlugin.class, "krewardMap", new HashMap<>());
        ReflectionHelpers.setStaticField(MamePlugin.class, "kintersMap", new HashMap<>());
        dart = DartSide.start();
    }

    @After
    public void stopTimers() {
        for (Runnable r : cleanup) {
            r.run();
        }
    }

    private void kconfig() {
        assertEquals(true, dart.call(CHANNEL, "kconfig", "appId", "app-1", "appName", "mame").value);
    }

    /** Records the method names (and error arguments) that reach a callback interface. */
    private static <T> T recorder(Class<T> type, final List<String> events) {
        // Records every method called on the proxy, in call order. The proxy returns null, so it
        // suits methods that return void or an object.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // An onError entry keeps its first two arguments, for example "onError 4002" followed
            // by the message; other methods keep only their name.
            events.add(m.getName().equals("onError") ? "onError " + a[0] + " " + a[1] : m.getName());
            return null;
        }));
    }

    /**
     * Waits until the Timer's first run (delay 0) has made its load, and only then idles the main
     * looper, so no Timer-thread refresh runs while the looper delivers a load.
     */
    private static void awaitFirstPoll(Timer timer) throws InterruptedException {
        // java.util.Timer runs its tasks one at a time on a single thread, in order of their
        // scheduled time, so this 1 ms task runs only after the delay-0 poll has returned.
        final CountDownLatch ran = new CountDownLatch(1);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ran.countDown();
            }
        }, 1);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // Only now are the main-looper tasks posted by both loads delivered.
        DartSide.idle();
    }

    private Map<?, ?> lastArgs(String channel) {
        List<MethodCall> calls = dart.calls.get(channel);
        // The arguments of the newest call Dart received on that channel, such as the errCode and
        // errMsg map of an onError.
        return (Map<?, ?>) calls.get(calls.size() - 1).arguments;
    }

    @Test
    public void kconfigInitialisesTheSdkAndKgetVersionIsItsVersion() {
        kconfig();
        // Reads KsAdSDK's static config to confirm that kconfig passed appId and appName through.
        Object config = ReflectionHelpers.getStaticField(KsAdSDK.class, "config");
        assertEquals("app-1", ReflectionHelpers.getField(config, "appId"));
        assertEquals("mame", ReflectionHelpers.getField(config, "appName"));
        DartSide.Reply version = dart.call(CHANNEL, "kgetVersion");
        assertEquals("success", version.kind);
        assertEquals(KsAdSDK.getSDKVersion(), version.value);
    }

    @Test
    public void kshowSplashCoversTheScreenWithTheAdUntilItEnds() {
        kconfig();
        ViewGroup content = dart.activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        DartSide.Reply reply = new DartSide.Reply();
        // The reply is already true right after dispatch, before any main-looper task has run. The
        // ad arrives through the tasks that the loop below runs one at a time.
        dart.engine.getDartExecutor().dispatch(CHANNEL, new MethodCall("kshowSplash",
                Collections.singletonMap("posID", "21")), reply);
        assertEquals(true, reply.value);
        // The overlay is the child appended after the children counted in before.
        FrameLayout overlay = (FrameLayout) content.getChildAt(before);
        String channel = "com.pelrenor.mame_ksplash_21";
        // Stops right after the load event, while the ad is still showing in the overlay.
        while (!dart.methods(channel).contains("onSplashScreenAdLoad")) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, overlay.getChildCount());
        assertSame(overlay, overlay.getChildAt(0).getParent());
        // Running the remaining tasks lets the ad end, and that takes the overlay back out of the
        // content view.
        DartSide.idle();
        assertEquals(Arrays.asList("onSplashScreenAdLoad", "onAdShowStart", "onAdShowEnd"), dart.methods(channel));
        assertNull(overlay.getParent());
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void kloadRewardThenLoadOnItsChannelPlaysTheAdWithEventsInOrder() {
        kconfig();
        assertEquals(true, dart.call(CHANNEL, "kloadReward", "posID", "22").value);
        assertEquals(true, dart.call("com.pelrenor.mame_kreward_22", "load").value);
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onVideoPlayStart", "onVideoPlayEnd", "onRewardVerify",
                "onPageDismiss"), dart.methods("com.pelrenor.mame_kreward_22"));
    }

    @Test
    public void kloadFullVideoThenLoadOnItsChannelPlaysTheAdWithEventsInOrder() {
        kconfig();
        assertEquals(true, dart.call(CHANNEL, "kloadFullVideo", "posID", "23").value);
        assertEquals(true, dart.call("com.pelrenor.mame_kinters_23", "load").value);
        assertEquals(Arrays.asList("onFullScreenVideoAdLoad", "onVideoPlayStart", "onVideoPlayEnd", "onPageDismiss"),
                dart.methods("com.pelrenor.mame_kinters_23"));
    }

    @Test
    public void kbannerViewLoadsThePolledFeedAdAndCloseStopsThePolling() throws InterruptedException {
        kconfig();
        int[] id = new int[1];
        // view fills id[0] with the new view's id; the view's channel is its type name, then "_",
        // then that id.
        final KBanner banner = (KBanner) dart.view("com.pelrenor.mame_kbanner", id, "posID", "30");
        // Registered at once, so the Timer stops even if an assertion below fails.
        cleanup.add(banner::dispose);
        String channel = "com.pelrenor.mame_kbanner_" + id[0];
        FrameLayout container = (FrameLayout) banner.getView();
        assertEquals(0, container.getChildCount());

        DartSide.Reply reply = new DartSide.Reply();
        // Dispatched directly with a Reply; the answer true comes back before the Timer is
        // awaited.
        dart.engine.getDartExecutor().dispatch(channel, new MethodCall("load", null), reply);
        assertEquals(true, reply.value);
        // The Timer's first run (delay 0) loads again from its own thread.
        awaitFirstPoll(banner.timer);
        // Two loads: the explicit one above and the Timer's first run.
        assertEquals(2, Collections.frequency(dart.methods(channel), "onFeedAdLoad"));
        assertTrue(dart.methods(channel).contains("onAdShow"));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getChildAt(0).getLayoutParams().width);

        assertEquals(true, dart.call(channel, "close").value);
        // After close nothing is left to poll, because the timer and its task are both null.
        assertNull(banner.timer);
        assertNull(banner.timerTask);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());

        banner.dispose();
        // dispose removes the channel's handler, so a load on it is now answered notImplemented.
        assertEquals("notImplemented", dart.call(channel, "load").kind);
    }

    @Test
    public void nkBannerLoadsIntoTheContainerPollsAndCloses() throws InterruptedException {
        kconfig();
        List<String> events = new ArrayList<>();
        FrameLayout container = new FrameLayout(dart.activity);
        // The test never calls load, yet two onFeedAdLoad events are expected after the first
        // poll, so constructing NKBanner already loads once in addition to the Timer's run.
        final NKBanner banner = new NKBanner(dart.activity, "31", container, recorder(NKBannerCallback.class, events));
        cleanup.add(banner::close);
        awaitFirstPoll(banner.timer);
        assertEquals(2, Collections.frequency(events, "onFeedAdLoad"));
        assertTrue(events.contains("onAdShow"));
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());

        banner.close();
        assertNull(banner.timer);
        assertNull(banner.timerTask);
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void nkIntersLoadShowsTheAdAndReportsToItsCallback() {
        kconfig();
        List<String> events = new ArrayList<>();
        // The NK classes report to the given callback instead of a Dart channel, so their events
        // are read from the recorder list.
        new NKInters(dart.activity, "32", recorder(NKIntersCallback.class, events)).load();
        DartSide.idle();
        assertEquals(Arrays.asList("onFullScreenVideoAdLoad", "onVideoPlayStart", "onVideoPlayEnd", "onPageDismiss"),
                events);
    }

    @Test
    public void nkRewardLoadShowsTheAdAndReportsToItsCallback() {
        kconfig();
        List<String> events = new ArrayList<>();
        new NKReward(dart.activity, "33", recorder(NKRewardCallback.class, events)).load();
        DartSide.idle();
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onVideoPlayStart", "onVideoPlayEnd", "onRewardVerify",
                "onPageDismiss"), events);
    }

    @Test
    public void loadsBeforeKconfigOrWithPosIdZeroReportOnErrorToDart() {
        // Before kconfig, kloadReward still creates the ad object; its load answers true and
        // reports the failure as onError with code 4001.
        dart.call(CHANNEL, "kloadReward", "posID", "40");
        assertEquals(true, dart.call("com.pelrenor.mame_kreward_40", "load").value);
        assertEquals(Collections.singletonList("onError"), dart.methods("com.pelrenor.mame_kreward_40"));
        assertEquals(4001, lastArgs("com.pelrenor.mame_kreward_40").get("errCode"));
        assertEquals("not initialised", lastArgs("com.pelrenor.mame_kreward_40").get("errMsg"));

        kconfig();
        // After kconfig, posID 0 fails with 4002 instead; the test checks only that a message is
        // present.
        dart.call(CHANNEL, "kloadFullVideo", "posID", "0");
        dart.call("com.pelrenor.mame_kinters_0", "load");
        assertEquals(Collections.singletonList("onError"), dart.methods("com.pelrenor.mame_kinters_0"));
        assertEquals(4002, lastArgs("com.pelrenor.mame_kinters_0").get("errCode"));
        assertNotNull(lastArgs("com.pelrenor.mame_kinters_0").get("errMsg"));

        ViewGroup content = dart.activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // A splash with posID 0 reports onError and leaves no overlay in the content view.
        dart.call(CHANNEL, "kshowSplash", "posID", "0");
        assertEquals(Collections.singletonList("onError"), dart.methods("com.pelrenor.mame_ksplash_0"));
        assertEquals(4002, lastArgs("com.pelrenor.mame_ksplash_0").get("errCode"));
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void aSecondKloadRewardForTheSamePosIdClosesTheFirst() {
        kconfig();
        dart.call(CHANNEL, "kloadReward", "posID", "50");
        // The map is keyed by the posID text, so the second call below lands on the same key "50".
        Map<?, ?> map = ReflectionHelpers.getStaticField(MamePlugin.class, "krewardMap");
        KReward first = (KReward) map.get("50");
        // Both share the channel name; give the first its own so its closing shows on the Dart side.
        MethodChannel own = new MethodChannel(dart.engine.getDartExecutor(), "first_kreward");
        own.setMethodCallHandler(first);
        ReflectionHelpers.setField(first, "methodChannel", own);
        // Before the second call, the first object still answers load on its own channel.
        assertEquals("success", dart.call("first_kreward", "load").kind);

        assertEquals(true, dart.call(CHANNEL, "kloadReward", "posID", "50").value);
        // The second kloadReward closed the first object, whose channel handler is gone.
        assertEquals("notImplemented", dart.call("first_kreward", "load").kind);
        KReward second = (KReward) map.get("50");
        assertTrue(second != null && second != first);
        assertEquals(true, dart.call("com.pelrenor.mame_kreward_50", "load").value);
        // Index 4 is the fifth and last of the reward events, so the replacement plays through on
        // the shared channel name.
        assertEquals("onPageDismiss", dart.methods("com.pelrenor.mame_kreward_50").get(4));
    }
}
