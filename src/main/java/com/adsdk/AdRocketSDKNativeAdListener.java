/*
 * Callbacks for native ad click, dismiss and show, each given one string.
 */
package com.adsdk;

public interface AdRocketSDKNativeAdListener {
    void onNativeAdClicked(String text);

    void onNativeAdDismissed(String text);

    void onNativeAdDidShown(String text);
}
