// Stand-in for the ad SDK's init task counter: when its last task completes it calls its listener once.
package com.talriza.common;

public class InitCompletionHandler {

    private final SdkInitializationListener listener;
    private int remaining;

    public InitCompletionHandler(SdkInitializationListener listener, int count) {
        this.listener = listener;
        this.remaining = count;
    }

    public void onComplete() {
        synchronized (this) {
            if (remaining == 0 || --remaining > 0) {
                return;
            }
        }
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }
}
