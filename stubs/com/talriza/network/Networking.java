// Stand-in for the ad SDK's networking: the one request queue, a single-thread executor made on first use.
package com.talriza.network;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Networking {

    private static ExecutorService requestQueue;

    public static synchronized ExecutorService getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Executors.newSingleThreadExecutor();
        }
        return requestQueue;
    }
}
