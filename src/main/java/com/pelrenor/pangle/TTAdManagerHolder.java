/*
 * Holds the process-wide ad SDK setup: init configures the SDK once from the given settings, and
 * get hands out its ad manager to the ad classes. A static flag links the two, so get may only be
 * called after init has run. Later calls to init return without applying their arguments.
 */
package com.pelrenor.pangle;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.List;

public class TTAdManagerHolder {

    public static TTAdManager get() {
        if (!sInit) {
            // Precondition: init must have run first; otherwise every ad load in the calling
            // classes fails here with a RuntimeException.
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appid, Boolean useTextureView, String appName, Boolean allowShowNotify, Boolean allowShowPageWhenScreenLock, Boolean debug, Boolean supportMultiProcess, List<Integer> directDownloadNetworkTypes) {
        doInit(context, appid, useTextureView, appName, allowShowNotify, allowShowPageWhenScreenLock, debug, supportMultiProcess, directDownloadNetworkTypes);
    }

    /**
     * Set only after the SDK init call returns, so an exception thrown while building the config
     * leaves it false and a later init can retry.
     */
    private static boolean sInit;

    private static void doInit(Context context, String appid, Boolean useTextureView, String appName, Boolean allowShowNotify, Boolean allowShowPageWhenScreenLock, Boolean debug, Boolean supportMultiProcess, List<Integer> directDownloadNetworkTypes) {
        // Only the first call configures the SDK; a later call with, say, debug true after an
        // earlier false changes nothing.
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context, appid, useTextureView, appName, allowShowNotify, allowShowPageWhenScreenLock, debug, supportMultiProcess, directDownloadNetworkTypes));
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig(Context context, String appid, Boolean useTextureView, String appName, Boolean allowShowNotify, Boolean allowShowPageWhenScreenLock, Boolean debug, Boolean supportMultiProcess, List<Integer> directDownloadNetworkTypes) {
        // Copies the list into the int array the builder takes; a null list or a null element
        // throws while unboxing, e.g. [4, 1] becomes {4, 1}.
        int[] types = new int[directDownloadNetworkTypes.size()];
        for (int i = 0; i < directDownloadNetworkTypes.size(); i++) {
            types[i] = directDownloadNetworkTypes.get(i);
        }
        return new TTAdConfig.Builder()
                .appId(appid)
                .useTextureView(useTextureView) //是否使用TextureView控件播放视频
                .appName(appName)
                .titleBarTheme(1)
                //是否允许sdk展示通知栏提示
                .allowShowNotify(allowShowNotify)
                //是否在锁屏场景支持展示广告落地页
                .allowShowPageWhenScreenLock(allowShowPageWhenScreenLock)
                //调试模式，可以通过日志排查问题
                .debug(debug)
                //允许直接下载的网络状态集合
                .directDownloadNetworkType(types)
                .supportMultiProcess(supportMultiProcess)
                .needClearTaskReset()
                .build();
    }
}
