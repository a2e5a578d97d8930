/*
 * Tests the AppContext singleton against an OkHttp MockWebServer. restart() clears the singleton
 * and points both URL roots at the server. It then runs init, whose first request must reach
 * /yb/pt/, and consumes that request so later takeRequest calls see only the test's own calls.
 * Because of this, every test queues one response per restart before calling it. The tests cover
 * ratio-driven ad selection, coins and giveups kept across restarts, per-day flags keyed by
 * today's date, and the path, method and form body of each server call.
 */
package com.pelrenor.mame.helpers;

import android.content.Context;

import com.pelrenor.mame.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {
    /**
     * A fresh server per test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Closes each response so its connection is released; failures are ignored because the tests
     * check only the recorded requests.
     */
    private static final Callback IGNORE = new Callback() {
        public void onFailure(Call call, IOException e) {
        }

        public void onResponse(Call call, Response response) {
            response.close();
        }
    };

    /** A fresh AppContext (as after a restart) pointed at the local server and initialised. */
    private AppContext restart() throws Exception {
        // Nulling the static instance mimics a process restart, so any value that survives must
        // come from storage, not from memory.
        ReflectionHelpers.setStaticField(AppContext.class, "instance", null);
        AppContext app = AppContext.getInstance();
        // The trailing slash is stripped so API paths such as /yb/pt/ join without a double slash;
        // DOWNLOAD_ROOT keeps its slash, giving /e/dino.zip at the end.
        app.API_ROOT = server.url("").toString().replaceAll("/$", "");
        app.DOWNLOAD_ROOT = server.url("/e/").toString();
        app.init(context);
        // Waits up to 5 seconds for init's request; its path must be /yb/pt/.
        assertEquals("/yb/pt/", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        return app;
    }

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void initReadsTheRatiosAndTheSwitchesFollowThem() throws Exception {
        // In each group of three ratios, one is 100 and the others are 0, so each switch has
        // exactly one possible pick; fst is a plain marker value.
        server.enqueue(new MockResponse().setBody("{\"pbr\":0,\"kbr\":0,\"tbr\":100,\"prr\":0,\"krr\":100,\"trr\":0,"
                + "\"pvr\":100,\"kvr\":0,\"tvr\":0,\"fst\":5}"));
        AppContext app = restart();
        // init reads the response asynchronously, so this polls every 100 ms for up to 5 seconds
        // until fst arrives.
        for (int i = 0; i < 50 && app.getFst() != 5; i++) {
            Thread.sleep(100);
        }
        assertEquals(5, app.getFst());
        final StringBuilder picks = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            app.switchBanner(new ShowBannerCallback() {
                public void showPBanner() { picks.append("P"); }
                public void showKBanner() { picks.append("K"); }
                public void showTBanner() { picks.append("T"); }
            });
            app.switchReward(new ShowRewardCallback() {
                public void showPReward() { picks.append("P"); }
                public void showKReward() { picks.append("K"); }
                public void showTReward() { picks.append("T"); }
            });
            app.switchFullVideo(new ShowFullVideoCallback() {
                public void showPInters() { picks.append("P"); }
                public void showKInters() { picks.append("K"); }
                public void showTInters() { picks.append("T"); }
            });
        }
        // Each of the 30 rounds appends banner, reward and full-video picks in that order. With
        // tbr, krr and pvr at 100, each round adds T, K, P. new char[30] turns NULs into "TKP"
        // thirty times, 90 letters.
        assertEquals(new String(new char[30]).replace("\0", "TKP"), picks.toString());
    }

    @Test
    public void coinsAndGiveupsSurviveARestartAndCoinsFloorAtZero() throws Exception {
        // Two responses because restart runs twice, and each init consumes one.
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        AppContext app = restart();
        // Both calls return the new balance: 0+30=30, then 30-10=20.
        assertEquals(30, app.addCoin(30));
        assertEquals(20, app.subCoin(10));
        app.increaseGiveup(2);
        app = restart();
        assertEquals(20, app.getCoin());
        assertEquals(2, app.getGiveup());
        // 20-25 would be -5, so the balance must stop at 0.
        assertEquals(0, app.subCoin(25));
    }

    @Test
    public void dayFlagsAreKeyedByToday() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        AppContext app = restart();
        // Storage starts empty, so no flag is set yet today.
        assertFalse(app.isShowPr());
        app.setShowPr(true);
        app.setShowTbb(true);
        assertTrue(app.isShowPr());
        assertTrue(app.isShowTbb());
        assertFalse(app.isShowKr());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The pr flag is stored under "pr" plus yyyyMMdd; tomorrow's key reads false, showing that
        // today's set does not carry over.
        assertFalse(SPUtils.getBoolean(context, "pr" + new SimpleDateFormat("yyyyMMdd").format(tomorrow.getTime())));
    }

    @Test
    public void serverCallsPostTheirFieldsToTheirPaths() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        AppContext app = restart();
        app.setUid("u1");
        app.setGname("dino");
        // Each row gives a path and the form-encoded body: uid and gname come from the setters,
        // and map entries or the action follow.
        String[][] expected = {{"/yb/gplay/", "uid=u1&gname=dino&action=start"}, {"/yb/gmine/", "uid=u1"},
                {"/yb/gjdh/", "uid=u1&gname=dino&gjf=3"}, {"/yb/share/", "uid=u1"}, {"/yb/vplay/", "uid=u1&vid=v9"}};
        for (int i = 0; i < expected.length; i++) {
            // Queued before each call so the asynchronous request gets an answer.
            server.enqueue(new MockResponse().setBody("{\"r\":1}"));
            switch (i) {
                case 0: app.gplay("start"); break;
                case 1: app.gmine(IGNORE); break;
                case 2: app.gjdh(Collections.singletonMap("gjf", "3"), IGNORE); break;
                case 3: app.share(IGNORE); break;
                default: app.vplay(Collections.singletonMap("vid", "v9"), IGNORE);
            }
            // Blocks until the call's request arrives, because the calls return before sending.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertEquals(expected[i][0], request.getPath());
            assertEquals(expected[i][1], request.getBody().readUtf8());
        }
        server.enqueue(new MockResponse().setBody("zip"));
        app.download(app.getGrpath("dino"), IGNORE);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        assertEquals("/e/dino.zip", request.getPath());
        // getGcrs resolves a drawable from the current gname, set to dino above.
        assertEquals(R.drawable.dino, app.getGcrs());
    }
}
