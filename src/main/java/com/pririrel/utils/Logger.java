/*
 * Static pass-throughs to the platform log; nothing is filtered or buffered.
 */
package com.pririrel.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; calls without a tag use DEFAULT_TAG.
 */
public class Logger {
    /**
     * Tag used by every call that passes no tag.
     */
    private static final String DEFAULT_TAG = "BFR";

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * There is no message-only error form: a call with two Strings is read as tag and message,
     * while a Throwable as the second argument uses DEFAULT_TAG.
     */
    public static void error(String msg, Throwable t) {
        error(DEFAULT_TAG, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
