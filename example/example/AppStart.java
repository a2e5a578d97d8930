package example;

import android.os.Looper;

import com.example.diandiancaige.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import systemcalendar.CalendarProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric and does the Flutter host's part for the calls given as
 * arguments, one call per argument:
 * "CHANNEL METHOD key=value ..." sends a method call from the Dart side and prints the reply;
 * "view VIEWNAME key=value ..." creates that platform view with those creation params and prints
 * its id (its channel is VIEWNAME_id). A value is an int, true/false, a comma-separated list of
 * ints, or text ("text" in double quotes stays text, e.g. a numeric posID). Every call that Java sends to the Dart side is printed too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The test runs in Robolectric's own class loader: the calls reach it as a system property.
        System.setProperty("example.calls", String.join("\n", args));
        org.junit.runner.Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // SDK threads and timers keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        DartExecutor dart = engine.getDartExecutor();
        dart.setDartListener(new DartExecutor.DartListener() {
            @Override
            public void onMethodCall(String channel, MethodCall call, MethodChannel.Result reply) {
                System.out.println("  to Dart: " + channel + " " + call.method + " " + call.arguments);
            }
        });
        idle();
        for (String line : System.getProperty("example.calls", "").split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] words = line.trim().split("\\s+");
            Map<String, Object> args = new LinkedHashMap<>();
            for (int i = 2; i < words.length; i++) {
                int eq = words[i].indexOf('=');
                args.put(words[i].substring(0, eq), value(words[i].substring(eq + 1)));
            }
            System.out.println("> " + line);
            if (words[0].equals("view")) {
                int id = engine.getPlatformViewsController().createView(words[1], args);
                System.out.println("  view id " + id + " (channel " + words[1] + "_" + id + ")");
                idle();
                continue;
            }
            final String[] reply = {"no reply"};
            dart.dispatch(words[0], new MethodCall(words[1], args.isEmpty() ? null : args), new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    reply[0] = "success: " + result;
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply[0] = "error " + errorCode + ": " + errorMessage;
                }

                @Override
                public void notImplemented() {
                    reply[0] = "not implemented";
                }
            });
            idle();
            System.out.println("  " + reply[0]);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object value(String text) {
        if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        if (text.equals("true") || text.equals("false")) {
            return Boolean.valueOf(text);
        }
        if (text.matches("-?\\d+")) {
            return Integer.valueOf(text);
        }
        if (text.matches("-?\\d+(,-?\\d+)+")) {
            List<Integer> list = new ArrayList<>();
            for (String n : text.split(",")) {
                list.add(Integer.valueOf(n));
            }
            return list;
        }
        return text;
    }
}
