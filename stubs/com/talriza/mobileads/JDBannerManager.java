// Stand-in for the ad SDK's banner manager: one banner placement of JDAdMasterManager's inventory,
// shown and dismissed on the main thread with their report events.
package com.talriza.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.galvono.AdEventReporter;
import com.galvono.JDAdMasterManager;

public class JDBannerManager {

    private static final String ENTRY = "banner";
    private static final String TYPE = AdEventReporter.BANNER_TYPE;
    private static String shownUnit;

    /**
     * There is no view here, so the position is not used.
     */
    public static void showBanner(int position) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String unit = JDAdMasterManager.getSuitableAdUnit(ENTRY, TYPE);
            if (unit != null) {
                shownUnit = unit;
                AdEventReporter.reportStartPlayAd(TYPE, unit, ENTRY, JDAdMasterManager.getAdResponse(unit));
            }
        });
    }

    public static void dismissBanner() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shownUnit != null) {
                AdEventReporter.reportClosePlayAd(TYPE, shownUnit, ENTRY, JDAdMasterManager.getAdResponse(shownUnit));
                JDAdMasterManager.loadAd(ENTRY, shownUnit, TYPE);
                shownUnit = null;
            }
        });
    }
}
