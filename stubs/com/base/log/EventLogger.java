// Stand-in for the base library's analytics EventLogger: writes each event to the Android log on one line.
package com.base.log;

import android.content.Context;
import android.util.Log;

import com.base.log.config.AdConfigBuilder;

import java.util.Map;

public class EventLogger {

    private static final String TAG = "EventLogger";
    private static AdConfigBuilder config;

    public static void init(Context context, AdConfigBuilder builder) {
        config = builder;
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public static void logEvent(String eventName, Map<String, ?> params) {
        Log.i(TAG, "event " + eventName + (params == null ? "" : " " + params));
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }
}
