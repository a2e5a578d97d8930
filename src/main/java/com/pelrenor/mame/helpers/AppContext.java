/*
 * Holds app-wide state in one lazily created instance: the player's uid and current game name, a
 * coin balance and a giveup count cached in memory and persisted through SPUtils, and integer
 * splits out of 100 that pick one of three banner, reward or full-screen video callbacks. init
 * stores the Context and, on its first run only, posts to the pt endpoint so the server's JSON can
 * overwrite the default splits asynchronously. Daily boolean flags live in SPUtils under keys
 * suffixed with StringUtils.getDateNoDash(). The endpoint methods build POST forms from uid and
 * gname and hand them to OkHttp's asynchronous enqueue, so results reach the caller only through
 * its Callback.
 */
package com.pelrenor.mame.helpers;

import android.content.Context;

import com.pelrenor.mame.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class AppContext {
    private static AppContext instance;

    /**
     * Set by init and used by every SPUtils read or write below, so init must run before the coin,
     * giveup or daily-flag methods are used.
     */
    private Context context;
    /**
     * Base URL that each MODULE_ path is appended to; it is public and mutable, so changing it
     * redirects all later requests.
     */
    public String API_ROOT = "https://game.example";
    /**
     * Prefix for the archive URLs built by getGrpath.
     */
    public String DOWNLOAD_ROOT = "http://cdn.example/e/";

    /**
     * Paths appended to API_ROOT, one for each endpoint method of the matching name below.
     */
    private static final String MODULE_PT = "/yb/pt/";
    private static final String MODULE_GJDH = "/yb/gjdh/";
    private static final String MODULE_SHARE = "/yb/share/";
    private static final String MODULE_VPLAY = "/yb/vplay/";
    private static final String MODULE_GMINE = "/yb/gmine/";
    private static final String MODULE_GPLAY = "/yb/gplay/";

    /**
     * Guards initPt so the config request is sent at most once per instance, even though init may
     * be called repeatedly.
     */
    private boolean inited = false;

    private String uid;
    private String gname;
    /**
     * In-memory cache of the persisted balance; 0 also means 'not yet loaded', so a real balance
     * of 0 is re-read from SPUtils on every getCoin.
     */
    private long coin;
    /**
     * Cached like coin, with 0 meaning not loaded.
     */
    private int giveup = 0;
    /**
     * Server-overridable values with local defaults; initPt replaces each one only when its key is
     * present in the response.
     */
    private int psr = 70;
    private int ksr = 20;
    private int tsr = 10;

    /**
     * Server-overridable with a default of 2 and exposed through getFst.
     */
    private int fst = 2;
    /**
     * prr and krr set the widths, out of 100, of the first two reward bands in switchReward.
     */
    private int prr = 70;
    private int krr = 20;
    private int trr = 10;

    /**
     * pvr and kvr set the first two full-screen video bands in switchFullVideo.
     */
    private int pvr = 70;
    private int kvr = 20;
    private int tvr = 10;

    /**
     * pbr and kbr set the first two banner bands in switchBanner; the defaults give bands of 70,
     * 20 and a remaining 10.
     */
    private int pbr = 70;
    private int kbr = 20;
    private int tbr = 10;

    /**
     * Private, so instances come only from getInstance.
     */
    private AppContext() {

    }

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public void init(Context context) {
        // The Context is replaced on every call, even after initialisation, so SPUtils uses the
        // most recent one.
        this.context = context;
        if (inited) {
            return;
        }
        // initPt only enqueues the request, and inited is set right afterwards rather than on a
        // response, so a failed fetch is not retried by later init calls.
        initPt();
        inited = true;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    /**
     * For example, gname "dino" gives DOWNLOAD_ROOT followed by "dino.zip".
     */
    public String getGrpath(String gname) {
        return DOWNLOAD_ROOT + getGfname(gname);
    }

    public String getGfname(String gname) {
        return gname + ".zip";
    }

    public long getCoin() {
        // Lazy load from SPUtils under key "coin"; see the coin field for how 0 is treated.
        if (coin == 0) {
            coin = SPUtils.getLong(context, "coin");
        }
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
        // Writes through to SPUtils so the balance survives restarts.
        SPUtils.saveLong(context, "coin", coin);
    }

    /**
     * Returns the new balance; 30 plus 5 gives 35, both cached and stored.
     */
    public long addCoin(long c) {
        setCoin(getCoin() + c);
        return coin;
    }

    public long subCoin(long c) {
        // Clamps at zero: with 30 coins, subCoin(50) gives -20, which is stored and returned as 0.
        long left = getCoin() - c;
        if (left < 0) {
            left = 0;
        }
        setCoin(left);
        return coin;
    }

    public int getGiveup() {
        // Same lazy-load rule as getCoin, under key "giveup".
        if (giveup == 0) {
            giveup = SPUtils.getInt(context, "giveup");
        }
        return giveup;
    }

    public void setGiveup(int giveup) {
        this.giveup = giveup;
        SPUtils.saveInt(context, "giveup", giveup);
    }

    /**
     * Read-modify-write through getGiveup and setGiveup, so the increment is persisted.
     */
    public void increaseGiveup(int i) {
        setGiveup(getGiveup() + i);
    }

    public void initPt() {
        // A network failure is ignored and the defaults stay in place.
        pt(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Runs on OkHttp's callback thread; each field keeps its value unless its key
                    // is present, and any parse or type error is swallowed, possibly after some
                    // fields were already updated.
                    if (response != null && response.body() != null) {
                        JSONObject jo = new JSONObject(response.body().string());
                        if (jo.has("psr")) {
                            psr = jo.getInt("psr");
                        }
                        if (jo.has("ksr")) {
                            ksr = jo.getInt("ksr");
                        }
                        if (jo.has("tsr")) {
                            tsr = jo.getInt("tsr");
                        }

                        if (jo.has("prr")) {
                            prr = jo.getInt("prr");
                        }
                        if (jo.has("krr")) {
                            krr = jo.getInt("krr");
                        }
                        if (jo.has("trr")) {
                            trr = jo.getInt("trr");
                        }

                        if (jo.has("pvr")) {
                            pvr = jo.getInt("pvr");
                        }
                        if (jo.has("kvr")) {
                            kvr = jo.getInt("kvr");
                        }
                        if (jo.has("tvr")) {
                            tvr = jo.getInt("tvr");
                        }

                        if (jo.has("pbr")) {
                            pbr = jo.getInt("pbr");
                        }
                        if (jo.has("kbr")) {
                            kbr = jo.getInt("kbr");
                        }
                        if (jo.has("tbr")) {
                            tbr = jo.getInt("tbr");
                        }

                        if (jo.has("fst")) {
                            fst = jo.getInt("fst");
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public int getFst() {
        return fst;
    }

    public void switchBanner(ShowBannerCallback cb) {
        // k drawn by Tools.random(1, 100) is mapped to bands: with pbr 70 and kbr 20, k 1..70
        // calls showPBanner, 71..90 calls showKBanner and 91..100 calls showTBanner. The third
        // band is whatever remains up to 100, so it is empty once pbr plus kbr reaches 100.
        int k = Tools.random(1, 100);
        if (1 <= k && k <= pbr) {
            // With a null callback nothing is shown, though a random number is still drawn.
            if (null != cb) {
                cb.showPBanner();
            }
        } else if (pbr < k && k <= (pbr + kbr)) {
            if (null != cb) {
                cb.showKBanner();
            }
        } else if ((pbr + kbr) < k && k <= 100) {
            if (null != cb) {
                cb.showTBanner();
            }
        }
    }

    public void switchReward(ShowRewardCallback cb) {
        // Same banding as switchBanner using prr and krr: the defaults send k 1..70, 71..90 and
        // 91..100 to showPReward, showKReward and showTReward.
        int k = Tools.random(1, 100);
        if (1 <= k && k <= prr) {
            if (null != cb) {
                cb.showPReward();
            }
        } else if (prr < k && k <= (prr + krr)) {
            if (null != cb) {
                cb.showKReward();
            }
        } else if ((prr + krr) < k && k <= 100) {
            if (null != cb) {
                cb.showTReward();
            }
        }
    }

    public void switchFullVideo(ShowFullVideoCallback cb) {
        // Same banding using pvr and kvr to pick among the three interstitial callbacks.
        int k = Tools.random(1, 100);
        if (1 <= k && k <= pvr) {
            if (null != cb) {
                cb.showPInters();
            }
        } else if (pvr < k && k <= (pvr + kvr)) {
            if (null != cb) {
                cb.showKInters();
            }
        } else if ((pvr + kvr) < k && k <= 100) {
            if (null != cb) {
                cb.showTInters();
            }
        }
    }

    /**
     * Each daily flag key is a short prefix plus StringUtils.getDateNoDash(), so a flag set under
     * one suffix is not seen once that suffix changes; a key that was never written reads as
     * SPUtils.getBoolean's default.
     */
    public boolean isShowPb() {
        return SPUtils.getBoolean(context, "pb" + StringUtils.getDateNoDash());
    }

    public boolean isShowPbb() {
        return SPUtils.getBoolean(context, "pbb" + StringUtils.getDateNoDash());
    }

    /**
     * Each setter writes the same prefix-plus-suffix key that its matching getter reads, so the
     * prefixes must stay paired.
     */
    public void setShowPb(boolean b) {
        SPUtils.saveBoolean(context, "pb" + StringUtils.getDateNoDash(), b);
    }

    public void setShowPbb(boolean b) {
        SPUtils.saveBoolean(context, "pbb" + StringUtils.getDateNoDash(), b);
    }

    public boolean isShowKb() {
        return SPUtils.getBoolean(context, "kb" + StringUtils.getDateNoDash());
    }

    public boolean isShowKbb() {
        return SPUtils.getBoolean(context, "kbb" + StringUtils.getDateNoDash());
    }

    public void setShowKb(boolean b) {
        SPUtils.saveBoolean(context, "kb" + StringUtils.getDateNoDash(), b);
    }

    public void setShowKbb(boolean b) {
        SPUtils.saveBoolean(context, "kbb" + StringUtils.getDateNoDash(), b);
    }

    public boolean isShowTb() {
        return SPUtils.getBoolean(context, "tb" + StringUtils.getDateNoDash());
    }

    public boolean isShowTbb() {
        return SPUtils.getBoolean(context, "tbb" + StringUtils.getDateNoDash());
    }

    public void setShowTb(boolean b) {
        SPUtils.saveBoolean(context, "tb" + StringUtils.getDateNoDash(), b);
    }

    public void setShowTbb(boolean b) {
        SPUtils.saveBoolean(context, "tbb" + StringUtils.getDateNoDash(), b);
    }

    /**
     * Reward flags follow the same per-suffix scheme with the prefixes pr, kr and tr.
     */
    public boolean isShowPr() {
        return SPUtils.getBoolean(context, "pr" + StringUtils.getDateNoDash());
    }

    public void setShowPr(boolean b) {
        SPUtils.saveBoolean(context, "pr" + StringUtils.getDateNoDash(), b);
    }

    public boolean isShowKr() {
        return SPUtils.getBoolean(context, "kr" + StringUtils.getDateNoDash());
    }

    public void setShowKr(boolean b) {
        SPUtils.saveBoolean(context, "kr" + StringUtils.getDateNoDash(), b);
    }

    public boolean isShowTr() {
        return SPUtils.getBoolean(context, "tr" + StringUtils.getDateNoDash());
    }

    public void setShowTr(boolean b) {
        SPUtils.saveBoolean(context, "tr" + StringUtils.getDateNoDash(), b);
    }

    /**
     * Video flags follow the same scheme with the prefixes pv, kv and tv.
     */
    public boolean isShowPv() {
        return SPUtils.getBoolean(context, "pv" + StringUtils.getDateNoDash());
    }

    public void setShowPv(boolean b) {
        SPUtils.saveBoolean(context, "pv" + StringUtils.getDateNoDash(), b);
    }

    public boolean isShowKv() {
        return SPUtils.getBoolean(context, "kv" + StringUtils.getDateNoDash());
    }

    public void setShowKv(boolean b) {
        SPUtils.saveBoolean(context, "kv" + StringUtils.getDateNoDash(), b);
    }

    public boolean isShowTv() {
        return SPUtils.getBoolean(context, "tv" + StringUtils.getDateNoDash());
    }

    public void setShowTv(boolean b) {
        SPUtils.saveBoolean(context, "tv" + StringUtils.getDateNoDash(), b);
    }

    /**
     * Wrapper that sends only the action through gplay, with uid and gname taken from the fields;
     * network failures and parse errors in the response are swallowed.
     */
    public void gplay(String ac) {
        Map<String, String> param = new HashMap<>();
        param.put("action", ac);
        gplay(param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response != null && response.body() != null) {
                        JSONObject jo = new JSONObject(response.body().string());
                        if (jo.has("r")) {
                            jo.getInt("r");
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Like the other endpoint methods, it builds a new OkHttpClient per call and enqueues
     * asynchronously; uid must be set first because its value goes straight into the form.
     */
    public void gmine(Callback callback) {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().add("uid", uid).build();
        Request request = new Request.Builder().url(API_ROOT + MODULE_GMINE).post(formBody).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Posts an empty form; initPt uses it to fetch the split settings.
     */
    public void pt(Callback callback) {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().build();
        Request request = new Request.Builder().url(API_ROOT + MODULE_PT).post(formBody).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * gname must be set and param must contain "gjf", because their values go directly into the
     * form.
     */
    public void gjdh(Map<String, String> param, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().add("uid", uid).add("gname", gname)
                .add("gjf", param.get("gjf")).build();
        Request request = new Request.Builder().url(API_ROOT + MODULE_GJDH).post(formBody).build();
        client.newCall(request).enqueue(callback);
    }

    public void share(Callback callback) {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().add("uid", uid).build();
        Request request = new Request.Builder().url(API_ROOT + MODULE_SHARE).post(formBody).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * param must supply "vid", which is sent along with uid.
     */
    public void vplay(Map<String, String> param, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().add("uid", uid).add("vid", param.get("vid")).build();
        Request request = new Request.Builder().url(API_ROOT + MODULE_VPLAY).post(formBody).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Same form shape as gjdh, but with "action" taken from param and posted to MODULE_GPLAY.
     */
    public void gplay(Map<String, String> param, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().add("uid", uid).add("gname", gname)
                .add("action", param.get("action")).build();
        Request request = new Request.Builder().url(API_ROOT + MODULE_GPLAY).post(formBody).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Plain GET of the given URL with no form and no uid; reading the body is left to the
     * callback.
     */
    public void download(String url, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Maps each supported game name to its drawable resource id; it is filled once when the class
     * loads.
     */
    static Map<String, Integer> GCRS = new HashMap<String, Integer>();
    static {
        GCRS.put("dino", R.drawable.dino);
        GCRS.put("fcrash", R.drawable.fcrash);
        GCRS.put("kof98h", R.drawable.kof98h);
        GCRS.put("kov2p", R.drawable.kov2p);
        GCRS.put("mslug2", R.drawable.mslug2);
        GCRS.put("snowbros", R.drawable.snowbros);
        GCRS.put("ssf2t", R.drawable.ssf2t);
        GCRS.put("wofhfh", R.drawable.wofhfh);
        GCRS.put("nbbatman", R.drawable.nbbatman);
        GCRS.put("captcommu", R.drawable.captcommu);
    }

    /**
     * gameName should be one of the keys above, because the map's Integer is unboxed to an int.
     */
    public int getGcrs(String gameName) {
        return GCRS.get(gameName);
    }

    /**
     * Looks up the drawable for the current gname set through setGname.
     */
    public int getGcrs() {
        return getGcrs(gname);
    }

}
