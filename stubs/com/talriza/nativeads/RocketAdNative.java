// Stand-in for the ad SDK's native ads front: checks, shows and closes the entries' native ads of
// JDAdMasterManager's inventory.
package com.talriza.nativeads;

import com.adsdk.AdRocketSDKNativeAdListener;
import com.galvono.AdEventReporter;
import com.galvono.JDAdMasterManager;

public class RocketAdNative {

    static volatile AdRocketSDKNativeAdListener gameListener;

    public static void setGameNativeListener(AdRocketSDKNativeAdListener listener) {
        gameListener = listener;
    }

    public static boolean hasNativeAd(String entry) {
        return JDAdMasterManager.getSuitableAdUnit(entry, AdEventReporter.NATIVE_TYPE) != null;
    }

    public static void showNativeAdFixed(String entry, int position, float scale) {
        JDNativeManager.showTargetAdUnit(entry, JDAdMasterManager.adUnitOf(entry, AdEventReporter.NATIVE_TYPE),
                position, scale);
    }

    public static void closeNativeAd(String entry) {
        JDNativeManager.closeTargetAdUnit(entry, false);
    }
}
