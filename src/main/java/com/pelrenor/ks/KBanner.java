/*
 * Shows a feed ad inside a Flutter platform view and reloads it on a timer, talking to Dart over a
 * method channel per view. A "load" call requests one ad at once and starts a Timer that requests
 * again every refresh milliseconds. Each SDK answer swaps the new ad view into the container and
 * reports the outcome on the channel. "close" and dispose both stop the timer and hide the
 * container, so a later "load" restarts polling from scratch.
 */
package com.pelrenor.ks;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

// 组件式横幅（通信频道：“com.pelrenor.mame_kbanner_” + 视图 ID）
public class KBanner implements PlatformView,
        MethodChannel.MethodCallHandler,
        KsLoadManager.FeedAdListener, KsFeedAd.AdInteractionListener {
    private Activity context;
    private MethodChannel methodChannel;
    private String posID;
    private FrameLayout container;
    private KsFeedAd bannerAd;

    // 轮询相关
    protected Timer timer;
    protected TimerTask timerTask;
    /**
     * Used as the Timer period in milliseconds, so 30000 means one new request every 30 seconds.
     */
    private int refresh = 30000;// 自动刷新间隔时间

    public KBanner(Activity context, BinaryMessenger messenger, int id, Map<String, Object> creationParams) {
        this.context = context;
        // The view id keeps several banners apart, for example id 3 gives the channel
        // "com.pelrenor.mame_kbanner_3".
        this.methodChannel = new MethodChannel(messenger, "com.pelrenor.mame_kbanner_" + id);
        // 获取传递的横幅广告位ID
        this.posID = (String) creationParams.get("posID");

        this.init();
    }

    private void init() {
        this.methodChannel.setMethodCallHandler(this);

        // 创建一个新的容器
        this.container = new FrameLayout(context);
        // Fully transparent, so nothing shows until an ad view is added.
        this.container.setBackgroundColor(Color.TRANSPARENT);
        this.container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        ));
    }

    // 加载信息流广告（轮询）
    private void loadBanner() {
        // 立即先刷新一次
        this.refresh();

        // 轮询开始
        if (this.timer == null && this.timerTask == null) {
            // Both fields are null before the first load and after clearTimerTask, so repeated
            // "load" calls reuse the running timer while each still fires one immediate refresh.
            this.timer = new Timer();
            this.timerTask = new TimerTask() {
                @Override
                public void run() {
                    refresh();
                }
            };
            // Delay 0 makes the first timed run happen right away; later runs follow every refresh
            // ms on the Timer's own background thread.
            this.timer.schedule(this.timerTask, 0, this.refresh);
        }
    }

    // 刷新广告
    private void refresh() {
        // The old ad view stays in the container until a successful callback replaces it.
        bannerAd = null;
        // posID must be a decimal number, otherwise Long.parseLong throws NumberFormatException;
        // adNum(1) matches onFeedAdLoad using only the first ad.
        KsScene scene = new KsScene.Builder(Long.parseLong(posID)).adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, this);
    }

    // 清除轮询
    private void clearTimerTask() {
        // A cancelled Timer cannot be scheduled again, so both fields are nulled to let loadBanner
        // build new ones.
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {}
    }


    /**
     * 该方法用于定义平台视图的实际视图
     * 功能：返回基本视图
     */
    @Override
    public View getView() {
        return container;
    }

    /**
     * 该方法用于在平台视图被释放时做一些清理工作，如释放资源、停止服务等
     */
    @Override
    public void dispose() {
        clearTimerTask();
        try {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        } catch (Exception e) {}
        // Detaching the handler last means Dart calls no longer reach this released view.
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The reply true only means a request was issued; the real outcome arrives later as
        // onFeedAdLoad, onNoFeedAd or onError.
        if (call.method.equals("load")) {
            loadBanner();
            result.success(true);
        } else if (call.method.equals("close")) {
            // Unlike dispose, the method handler stays attached, so Dart can send "load" again and
            // polling restarts.
            clearTimerTask();
            try {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            } catch (Exception e) {}
            result.success(true);
        }
    }

    // 广告加载失败（errorCode）
    @Override
    public void onError(int code, String msg) {
        if (methodChannel != null) {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("errCode", code);
            arguments.put("errMsg", msg);
            methodChannel.invokeMethod("onError", arguments);
        }
    }

    // 横幅广告加载成功
    @Override
    public void onFeedAdLoad(List<KsFeedAd> adList) {
        if (adList != null && adList.size() > 0) {
            bannerAd = adList.get(0);
            // Routes this ad's click, impression and dislike events to the channel methods below.
            bannerAd.setAdInteractionListener(this);

            // Needed because close and dispose leave the container GONE.
            container.setVisibility(View.VISIBLE);
            View adView = bannerAd.getFeedView(context);
            // Old views are removed first so the container holds exactly one ad at a time.
            container.removeAllViews();
            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            container.addView(adView);

            if (methodChannel != null) {
                methodChannel.invokeMethod("onFeedAdLoad", null);
            }
        } else {
            // An empty or null list leaves the previous ad view in place and only notifies Dart.
            if (methodChannel != null) {
                methodChannel.invokeMethod("onNoFeedAd", null);
            }
        }
    }

    // 横幅广告被点击
    @Override
    public void onAdClicked() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onAdClicked", null);
        }
    }

    // 横幅广告已曝光
    @Override
    public void onAdShow() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onAdShow", null);
        }
    }

    // 不喜欢横幅广告
    @Override
    public void onDislikeClicked() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("onDislikeClicked", null);
        }
    }
}
