/*
 * Runs the SDK bootstrap once per process, either from this Application's onCreate or from a host
 * Application calling initSdk.
 */
package com.pririrel.sdk;

import android.app.Application;

import com.ads.manager.SdkBootstrap;

/**
 * 自定义Application，如果游戏中没有自定义Application，可以直接配置该类
 */
public class BFRApplication extends Application {

    private static boolean initialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        initSdk(this);
    }

    public static void initSdk(Application application) {
        // The static flag turns repeat calls into no-ops, for example onCreate followed by a
        // manual initSdk call.
        if (!initialized) {
            SdkBootstrap.initApplication(application);
            initialized = true;
        }
    }
}
