/*
 * Starts a MainActivity under Robolectric and plays the Dart end of its Flutter engine. Calls from
 * Dart go in through DartExecutor.dispatch, with a Reply recording Java's answer. Calls from Java
 * come back through onMethodCall, since this object is the executor's DartListener, and are stored
 * per channel in arrival order. Platform views are created through the engine's
 * PlatformViewsController. Work posted to the main looper runs only when idle() is called; the
 * constructor, call and view each do this before returning.
 */
package testhost;

import android.os.Looper;

import com.example.diandiancaige.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import systemcalendar.CalendarProvider;

import static org.robolectric.Shadows.shadowOf;

/** The Dart side of a started MainActivity: sends calls, creates views, records what Java sends. */
public class DartSide implements DartExecutor.DartListener {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final FlutterEngine engine;
    /** Every call that Java sent, as "channel method". */
    public final List<String> received = new ArrayList<>();
    /**
     * Calls Java sent, per channel in arrival order; a channel has an entry only after its first
     * call, so get can return null.
     */
    public final Map<String, List<MethodCall>> calls = new HashMap<>();

    private DartSide() {
        // Registered before buildActivity so the provider is in place while setup takes the
        // activity through create, start and resume.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        engine = activity.getFlutterEngine();
        // Set before idling, so calls Java posts during setup are recorded too.
        engine.getDartExecutor().setDartListener(this);
        idle();
    }

    public static DartSide start() {
        return new DartSide();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onMethodCall(String channel, MethodCall call, MethodChannel.Result reply) {
        received.add(channel + " " + call.method);
        List<MethodCall> list = calls.get(channel);
        if (list == null) {
            list = new ArrayList<>();
            calls.put(channel, list);
        }
        list.add(call);
    }

    /** The methods that Java sent on channel, in order. */
    public List<String> methods(String channel) {
        // Returns an empty list, not null, for a channel that never received a call.
        List<String> methods = new ArrayList<>();
        List<MethodCall> list = calls.get(channel);
        if (list != null) {
            for (MethodCall call : list) {
                methods.add(call.method);
            }
        }
        return methods;
    }

    /** Sends a call from Dart with key, value, key, value... arguments and idles the main looper. */
    public Reply call(String channel, String method, Object... keyValues) {
        // Arguments are read in key/value pairs by index, so an odd count throws
        // ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        Reply reply = new Reply();
        engine.getDartExecutor().dispatch(channel, new MethodCall(method, args), reply);
        // Idling after dispatch runs the callbacks the handler posted, so they are already in
        // calls when this returns.
        idle();
        return reply;
    }

    public PlatformView view(String viewType, int[] id, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        // createView returns the new view's id, which the caller needs in order to name that
        // view's channel.
        id[0] = engine.getPlatformViewsController().createView(viewType, args);
        idle();
        return engine.getPlatformViewsController().getPlatformViewById(id[0]);
    }

    /** What Java answered: "success", "error" or "notImplemented" in kind, null while none. */
    public static class Reply implements MethodChannel.Result {
        public String kind;
        public Object value;
        public String errorCode;
        public String errorMessage;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            kind = "error";
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }
    }
}
