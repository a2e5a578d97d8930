/*
 * Robolectric tests that drive MamePlugin the way Dart would, through the DartSide host, whose
 * start() gives an engine, an activity and call/view helpers. They check four behaviours:
 * getVersion answers, each registered view name builds its own view class with the given posID and
 * the activity, and "start" launches MAME4droid only for a non-empty gname. They also check that
 * after a configuration change "start" goes through the reattached activity. The last test skips
 * DartSide and wires the plugin through the Registrar path, using a hand-built DartExecutor and
 * PlatformViewsController.
 */
package com.pelrenor.mame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelrenor.ks.KBanner;
import com.pelrenor.pangle.PBanner;
import com.pelrenor.tunion.TBanner;
import com.pelrenor.tunion.TNativeExpress;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.plugin.platform.PlatformViewsController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import testhost.DartSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MamePluginTest {
    private static final String CHANNEL = "com.pelrenor.mame";

    @Test
    public void pluginAnswersOnItsChannelAndUnknownMethodsAreNotImplemented() {
        DartSide dart = DartSide.start();
        // Only the reply kind and the value's type are checked, so any version text passes.
        DartSide.Reply version = dart.call(CHANNEL, "getVersion");
        assertEquals("success", version.kind);
        assertTrue(version.value instanceof String);
        // A method name the plugin does not handle must come back as notImplemented, not as an
        // error.
        assertEquals("notImplemented", dart.call(CHANNEL, "noSuchMethod").kind);
    }

    @Test
    public void eachViewNameCreatesItsViewWithThePosId() {
        DartSide dart = DartSide.start();
        // Single-slot array that dart.view uses for the created view's id; this test reads only
        // the returned view.
        int[] id = new int[1];
        // Each row pairs a view type name with the posID sent at creation, in the same order as
        // the classes array below.
        String[][] views = {{"com.pelrenor.mame_banner", "t1"}, {"com.pelrenor.mame_native", "t2"},
                {"com.pelrenor.mame_pbanner", "p1"}, {"com.pelrenor.mame_kbanner", "42"}};
        Class<?>[] classes = {TBanner.class, TNativeExpress.class, PBanner.class, KBanner.class};
        for (int i = 0; i < views.length; i++) {
            PlatformView view = dart.view(views[i][0], id, "posID", views[i][1]);
            assertEquals(classes[i], view.getClass());
            // posID is read by field name through reflection, so renaming that field in any of the
            // four view classes fails this test.
            assertEquals(views[i][1], ReflectionHelpers.getField(view, "posID"));
            // The view must hold the attached activity itself, not the application context.
            assertEquals(dart.activity, ReflectionHelpers.getField(view, "context"));
        }
    }

    @Test
    public void startLaunchesTheEmulatorWithTheGameOnlyWhenNamed() {
        DartSide dart = DartSide.start();
        // An empty gname still answers true, but must not start anything.
        assertEquals(true, dart.call(CHANNEL, "start", "gname", "", "guid", "g-1").value);
        // getNextStartedActivity pops the recorded queue, so null here proves no Intent was sent
        // by the previous call.
        assertNull(shadowOf(dart.activity).getNextStartedActivity());
        assertEquals(true, dart.call(CHANNEL, "start", "gname", "dino", "guid", "g-1").value);
        Intent intent = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(MAME4droid.class.getName(), intent.getComponent().getClassName());
        assertEquals("dino", intent.getStringExtra("gname"));
        assertEquals("g-1", intent.getStringExtra("guid"));
    }

    @Test
    public void afterAConfigChangeCallsUseTheRecreatedActivity() {
        DartSide dart = DartSide.start();
        // Reaches into the engine's private plugins list and assumes MamePlugin sits at index 0.
        MamePlugin plugin = (MamePlugin) ((List<?>) ReflectionHelpers.getField(dart.engine, "plugins")).get(0);
        final Recreated recreated = Robolectric.buildActivity(Recreated.class).setup().get();
        // Simulates a rotation: detach, then reattach with a binding whose activity is the
        // recreated one.
        plugin.onDetachedFromActivityForConfigChanges();
        plugin.onReattachedToActivityForConfigChanges(() -> recreated);
        dart.call(CHANNEL, "start", "gname", "dino", "guid", "g-1");
        // The Intent reached recreated's override, so the plugin used the new activity and not the
        // one from DartSide.start().
        assertEquals(MAME4droid.class.getName(), recreated.started.getComponent().getClassName());
    }

    /** An activity that keeps what it was asked to start. */
    public static class Recreated extends Activity {
        /**
         * Holds the last Intent passed to startActivity; null until something is started.
         */
        Intent started;

        @Override
        public void startActivity(Intent intent) {
            // Records instead of launching, so the test can read the Intent without a shadow.
            started = intent;
        }
    }

    @Test
    public void registerWithSetsUpTheChannelAndTheFourFactories() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final DartExecutor messenger = new DartExecutor();
        final PlatformViewsController views = new PlatformViewsController(activity);
        // The anonymous Registrar supplies exactly four accessors: activity, context, messenger
        // and view registry.
        MamePlugin.registerWith(new PluginRegistry.Registrar() {
            public Activity activity() {
                return activity;
            }

            public Context context() {
                return activity.getApplicationContext();
            }

            public BinaryMessenger messenger() {
                return messenger;
            }

            public PlatformViewRegistry platformViewRegistry() {
                return views.getRegistry();
            }
        });
        // Reply serves directly as the result sink for a dispatch on the hand-built executor.
        DartSide.Reply reply = new DartSide.Reply();
        messenger.dispatch(CHANNEL, new MethodCall("getVersion", null), reply);
        assertEquals("success", reply.kind);
        for (String name : new String[]{"com.pelrenor.mame_banner", "com.pelrenor.mame_native",
                "com.pelrenor.mame_pbanner", "com.pelrenor.mame_kbanner"}) {
            // createView returns the new id, which is looked up again to get the view; posID "7"
            // is passed as a String.
            PlatformView view = views.getPlatformViewById(views.createView(name, java.util.Collections.singletonMap("posID", "7")));
            assertEquals(activity, ReflectionHelpers.getField(view, "context"));
        }
    }
}
