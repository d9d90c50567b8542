// Stand-in for the ad SDK's logger: writes SDK log events to the Android log at or above the set level.
package com.talriza.common.logging;

import android.util.Log;

public class RocketAdLog {

    public enum SdkLogEvent {
        INIT_STARTED,
        INIT_FINISHED,
        CUSTOM,
        ERROR
    }

    private static volatile int logLevel = Log.INFO;

    /**
     * An android.util.Log priority.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void log(SdkLogEvent event, Object... args) {
        int priority = event == SdkLogEvent.ERROR ? Log.ERROR : Log.INFO;
        if (priority < logLevel) {
            return;
        }
        StringBuilder message = new StringBuilder(event.name());
        for (Object arg : args) {
            message.append(' ').append(arg);
        }
        Log.println(priority, "RocketAd", message.toString());
    }
}
