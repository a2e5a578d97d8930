/*
 * Replaces MobclickAgent.onEvent(Context, String) in Robolectric tests that use this shadow,
 * appending each event id to a shared static list instead of calling the analytics library.
 */
package testhost;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Records the events that reach analytics. */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {
    public static final List<String> events = new ArrayList<>();

    @Implementation
    protected static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }
}
