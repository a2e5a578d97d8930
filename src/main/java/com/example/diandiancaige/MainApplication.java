package com.example.diandiancaige;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.flutter.app.FlutterApplication;

public class MainApplication extends FlutterApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            StrictMode.VmPolicy.Builder builder  = new  StrictMode.VmPolicy.Builder();
            // A policy built with no options replaces any VM policy set earlier in the process, so
            // no VM violations are detected.
            StrictMode.setVmPolicy(builder.build());
        }
        // Runs before MobclickAgent is configured and before any activity reports events.
        UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here makes secondary dex classes loadable before onCreate uses them.
        MultiDex.install(this);
    }
}
