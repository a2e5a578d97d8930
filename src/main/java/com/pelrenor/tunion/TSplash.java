package com.pelrenor.tunion;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards splash ad callbacks to Flutter on a channel named after posID, so each position ID has
 * its own channel. Every callback sends only when methodChannel is non-null.
 */
public class TSplash implements SplashADListener{

    /**
     * Static, so at most one splash ad exists across all TSplash objects. close() clears it so a
     * later show() can fetch again.
     */
    private static SplashAD instance;
    private Activity context;
    private MethodChannel methodChannel;
    private FrameLayout container;
    private String posID;

    public TSplash(Activity activity, BinaryMessenger messenger, String posID){
        this.context = activity;
        this.methodChannel = new MethodChannel(messenger,"com.pelrenor.mame_splash_" + posID);
        this.posID = posID;
        container = new FrameLayout(context);
        init();
    }

    private void init(){
        container.setBackgroundColor(Color.TRANSPARENT);
        // The container covers the whole activity content from construction, before show() is
        // called, and stays until close() removes it.
        context.addContentView(container,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show(){
        fetch(context, container, posID, this, 0);
    }

    private void fetch(Activity activity,ViewGroup container,String posID,SplashADListener splashADListener,int fetchTimeout){//拉取并展示
        // While an ad is pending or shown, a second show() only takes its own overlay away, even
        // from another TSplash.
        if (instance != null) {
            ((ViewGroup) container.getParent()).removeView(container);
            return;
        }
        // show() always passes 0 as the timeout.
        instance = new SplashAD(activity, posID, splashADListener, fetchTimeout);
        // 拉取开屏广告，成功后会回调 onADPresent 方法，失败会调用 onNoAD 方法
        instance.fetchAndShowIn(container);
    }

    private void close(){
        try{
            if(container != null && container.getParent() != null){
                ((ViewGroup) container.getParent()).removeView(container);
            }
            instance = null;
        }catch (Exception e) {

        }
    }

    @Override
    public void onADDismissed() {
        // close() runs first, so the overlay is gone and instance is cleared before Dart hears of
        // the dismissal.
        close();
        if(methodChannel != null){
            methodChannel.invokeMethod("onADDismissed",null);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Failure also tears down the overlay. The payload carries errCode and errMsg.
        close();
        if(methodChannel != null){
            Map<String,Object> map = new HashMap<>();
            map.put("errCode",adError.getErrorCode());
            map.put("errMsg",adError.getErrorMsg());
            methodChannel.invokeMethod("onNoAD",map);
        }
    }

    @Override
    public void onADPresent() {
        if(methodChannel != null){
            methodChannel.invokeMethod("onADPresent",null);
        }
    }

    @Override
    public void onADClicked() {
        if(methodChannel != null){
            methodChannel.invokeMethod("onADClicked",null);
        }
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        if(methodChannel != null){
            Map<String,Object> map = new HashMap<>();
            map.put("millis",millisUntilFinished);
            methodChannel.invokeMethod("onADTick",map);
        }
    }

    @Override
    public void onADExposure() {
        if(methodChannel != null){
            methodChannel.invokeMethod("onADExposure",null);
        }
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        if(methodChannel != null){
            Map<String,Object> map = new HashMap<>();
            map.put("expires",expireTimestamp);
            methodChannel.invokeMethod("onADLoaded",map);
        }
    }
}
