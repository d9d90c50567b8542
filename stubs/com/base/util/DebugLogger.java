// Stand-in for the base library's DebugLogger: writes a debug line to the Android log.
package com.base.util;

import android.util.Log;

public class DebugLogger {

    public static void log(String message) {
        Log.d("DebugLogger", message);
    }
}
