// Stand-in for the ad SDK's native ad manager: keeps which entries show a native ad, and tells the
// game and the reporter on the main thread when one is shown and when it is closed.
package com.talriza.nativeads;

import android.os.Handler;
import android.os.Looper;

import com.adsdk.AdRocketSDKNativeAdListener;
import com.galvono.AdEventReporter;
import com.galvono.JDAdMasterManager;

import java.util.HashMap;
import java.util.Map;

public class JDNativeManager {

    private static final String TYPE = AdEventReporter.NATIVE_TYPE;
    // Entry -> ad unit on screen; used on the main thread only.
    private static final Map<String, String> shown = new HashMap<>();

    /**
     * There is no view here, so the position is not used. An entry without an ad by the time the
     * show runs gets no event.
     */
    public static void showTargetAdUnit(final String entry, final String adUnit, int x, float y) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!JDAdMasterManager.isReady(entry, adUnit, TYPE)) {
                return;
            }
            shown.put(entry, adUnit);
            AdEventReporter.reportStartPlayAd(TYPE, adUnit, entry, JDAdMasterManager.getAdResponse(adUnit));
            AdRocketSDKNativeAdListener listener = RocketAdNative.gameListener;
            if (listener != null) {
                listener.onNativeAdDidShown(entry);
            }
        });
    }

    /**
     * Closing an entry that shows nothing does nothing. The flag is not used here.
     */
    public static void closeTargetAdUnit(final String entry, boolean flag) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String unit = shown.remove(entry);
            if (unit == null) {
                return;
            }
            AdEventReporter.reportClosePlayAd(TYPE, unit, entry, JDAdMasterManager.getAdResponse(unit));
            AdRocketSDKNativeAdListener listener = RocketAdNative.gameListener;
            if (listener != null) {
                listener.onNativeAdDismissed(entry);
            }
            JDAdMasterManager.loadAd(entry, unit, TYPE);
        });
    }
}
