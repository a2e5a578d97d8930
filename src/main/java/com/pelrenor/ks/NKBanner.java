/*
 * Runs a self-refreshing feed ad inside a container supplied by the caller and reports results
 * through an NKBannerCallback instead of a method channel. Construction starts polling at once:
 * one immediate request, then a Timer repeating every refresh ms, with each successful load
 * replacing the container's content. An error, an empty result or a dislike stops the timer and
 * hides the container; loadBanner can start it again because the timer fields are reset to null.
 */
package com.pelrenor.ks;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// 单独式组件横幅
public class NKBanner implements KsLoadManager.FeedAdListener, KsFeedAd.AdInteractionListener {
    private Activity context;
    private String posID;
    private NKBannerCallback bannerListener;
    private FrameLayout container;
    private KsFeedAd bannerAd;

    // 轮询相关
    protected Timer timer;
    protected TimerTask timerTask;
    private int refresh = 30000;// 自动刷新间隔时间

    /**
     * The caller owns the container; this class only replaces its children and toggles its
     * visibility.
     */
    public NKBanner(Activity context, String posID, FrameLayout container, NKBannerCallback listener) {
        this.context = context;
        this.posID = posID;
        this.container = container;
        this.bannerListener = listener;

        loadBanner();
    }

    // 加载信息流广告（轮询）
    public void loadBanner() {
        // 立即先刷新一次
        refresh();

        // 轮询开始
        if (timer == null && timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    refresh();
                }
            };
            // Runs start after 0 ms and repeat every refresh ms on the Timer's background thread.
            timer.schedule(timerTask, 0, refresh);
        }
    }

    // 刷新广告
    private void refresh() {
        bannerAd = null;
        // adNum(1) asks for one ad; a non-numeric posID makes Long.parseLong throw.
        KsScene scene = new KsScene.Builder(Long.parseLong(posID)).adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, this);
    }

    // 清除轮询
    private void clearTimerTask() {
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {

        }
    }


    public View getView() {
        return container;
    }

    private void dispose()
    {
        clearTimerTask();

        try{
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }catch (Exception e)
        {

        }
    }

    // 手动关闭
    public void close()
    {
        dispose();
    }

    // 广告加载失败（errorCode）
    @Override
    public void onError(int code, String msg) {
        // Polling stops and the container is cleared before the listener runs, so it sees the
        // banner already gone.
        close();
        if (bannerListener != null) {
            bannerListener.onError(code, msg);
        }
    }

    @Override
    public void onFeedAdLoad(List<KsFeedAd> adList) {
        if (adList != null && adList.size() > 0) {
            bannerAd = adList.get(0);
            bannerAd.setAdInteractionListener(this);

            // Restores visibility after an earlier close left the container GONE.
            container.setVisibility(View.VISIBLE);
            View adView = bannerAd.getFeedView(context);
            container.removeAllViews();
            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            container.addView(adView);

            if (bannerListener != null) {
                bannerListener.onFeedAdLoad();
            }
        } else {
            // An empty result is treated like a failure: polling stops and the container is
            // hidden.
            close();
            if (bannerListener != null) {
                bannerListener.onNoFeedAd();
            }
        }
    }

    // 横幅广告被点击
    @Override
    public void onAdClicked() {
        if (bannerListener != null) {
            bannerListener.onAdClicked();
        }
    }

    // 横幅广告已曝光
    @Override
    public void onAdShow() {
        if (bannerListener != null) {
            bannerListener.onAdShow();
        }
    }

    // 不喜欢横幅广告
    @Override
    public void onDislikeClicked() {
        // A dislike removes the ad and stops further refreshes.
        close();
        if (bannerListener != null) {
            bannerListener.onDislikeClicked();
        }
    }
}
