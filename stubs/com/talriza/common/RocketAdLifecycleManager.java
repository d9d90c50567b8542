// Stand-in for the ad SDK's activity lifecycle hub: one per process; no ad views here listen to it,
// so it forwards nothing.
package com.talriza.common;

import android.app.Activity;

public class RocketAdLifecycleManager {

    private static RocketAdLifecycleManager instance;

    public static synchronized RocketAdLifecycleManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new RocketAdLifecycleManager();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }
}
