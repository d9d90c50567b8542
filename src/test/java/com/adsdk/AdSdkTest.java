/*
 * Integration tests of the AdRocketSDK facade. Rewarded, interstitial, native and banner shows are
 * run to their end, and the game listener callbacks are compared with the analytics reports
 * captured through AdEventReporter.eventListener. Results come back asynchronously, so each test
 * waits on awaitEvent before it asserts. Later tests cover the AB media helper, the user id, the
 * useUpltv switch, the load-failure report fields, and the static helpers that parse URL
 * parameters and network names. The lists are instance fields, so each test starts with empty
 * ones.
 */
package com.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvono.AdEventReporter;
import com.talriza.common.RocketAd;
import com.talriza.mobileads.RocketAdErrorCode;
import com.talriza.network.AdResponse;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import support.SdkTestBase;

public class AdSdkTest extends SdkTestBase {

    /**
     * Synchronized because listeners and reporters may call in from other threads while awaitEvent
     * polls.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Keyed the same way as events; a repeated key keeps only the latest report's data.
     */
    private final Map<String, Map<?, ?>> params = new HashMap<>();

    /** Records the game listener events, and the analytics events as "event name adUnitId". */
    private void recordReports() {
        AdEventReporter.jmDataReady = true;
        AdEventReporter.eventListener = new RocketAd.AdsEventInterface() {
            @Override
            public void onEvent(String event, Map data) {
                // The key has the form "<event> <adUnitId>", for example "myhubSuccLoadAd
                // rv_reward" for the entrance rv.
                events.add(event + " " + data.get("adUnitId"));
                params.put(event + " " + data.get("adUnitId"), data);
            }
        };
    }

    private void awaitEvent(String event) {
        // Matches the whole string, so a unit id must be given with its suffix.
        await(() -> events.contains(event));
    }

    @Test
    public void rewardedVideoLoadsThenFiresStartedCompletedClosedAndReportsEach() {
        recordReports();
        AdRocketSDK.setRewardedVideoListener(new AdRocketRewardedVideoListener() {
            public void onRewardedVideoLoadSuccess(String entry) {
            }

            public void onRewardedVideoLoadFailure(String entry, int code, String msg) {
                events.add("loadFailure " + entry);
            }

            public void onRewardedVideoStarted(String entry) {
                events.add("started " + entry);
            }

            public void onRewardedVideoPlaybackError(String entry, int code, String msg) {
                events.add("error " + entry);
            }

            public void onRewardedVideoClicked(String entry) {
            }

            public void onRewardedVideoClosed(String entry) {
                events.add("closed " + entry);
            }

            public void onRewardedVideoCompleted(String entry) {
                events.add("completed " + entry);
            }
        });
        // Ad unit ids in the reports are the entrance plus a type suffix: rv_reward here, and
        // banner_banner and after_interstitial further down.
        assertTrue(AdRocketSDK.hasRewardedVideo("rv"));
        AdRocketSDK.showVideoAd("rv");
        // Waits for the close, then compares only the first nine events, because more keep
        // arriving after it.
        awaitEvent("closed rv");
        // The load reports, then the listener events each after its report; a reload follows the close.
        assertEquals(Arrays.asList("myhubStartLoadAd rv_reward", "myhubNetReturnLoadAd rv_reward",
                "myhubSuccLoadAd rv_reward", "myhubStartPlayAd rv_reward", "started rv",
                "myhubFinishPlayAd rv_reward", "completed rv", "myhubClosePlayAd rv_reward", "closed rv"), events.subList(0, 9));
        // network-id per response; a marketplace response's id is its (here empty) custom event class.
        assertEquals("[marketplace-]", params.get("myhubNetReturnLoadAd rv_reward").get("waterfall"));
        // assertEquals compares boxed objects, so the level must be an Integer 1; a Long 1 would
        // fail.
        assertEquals(1, params.get("myhubSuccLoadAd rv_reward").get("waterfallLevel"));
        Map<?, ?> close = params.get("myhubClosePlayAd rv_reward");
        assertEquals("reward", close.get("adType"));
        assertEquals("rv", close.get("AdEntrance"));
        // isFinish must be the Boolean true, which matches the completed playback.
        assertEquals(true, close.get("isFinish"));
        assertEquals("marketplace", close.get("adSource"));
    }

    private AdRocketInterstitial.AdRocketInterstitialAdListener interstitialRecorder() {
        return new AdRocketInterstitial.AdRocketInterstitialAdListener() {
            public void onInterstitialLoaded(String unit) {
                events.add("loaded " + unit);
            }

            public void onInterstitialFailed(String unit, int code, String msg) {
                events.add("failed " + unit);
            }

            public void onInterstitialShown(String unit) {
                events.add("shown " + unit);
            }

            public void onInterstitialClicked(String unit) {
            }

            public void onInterstitialDismissed(String unit) {
                events.add("dismissed " + unit);
            }
        };
    }

    @Test
    public void interstitialsAreShownThenDismissed() {
        // The shared interstitial posts only shown and dismissed to this listener; no load event
        // is expected.
        AdRocketSDK.setInterstitialListener(interstitialRecorder());
        assertTrue(AdRocketSDK.hasInterstitial("inter"));
        AdRocketSDK.showInterstitialAd("inter");
        awaitEvent("dismissed inter");
        assertEquals(Arrays.asList("shown inter", "dismissed inter"), events);

        // One ad unit of its own, with its own listener.
        events.clear();
        // A standalone unit is loaded by hand and used only after its loaded event arrives.
        AdRocketInterstitial unit = new AdRocketInterstitial(UnityPlayer.currentActivity, "unit_1");
        unit.setAdListener(interstitialRecorder());
        unit.load();
        awaitEvent("loaded unit_1");
        assertTrue(unit.isReady());
        assertTrue(unit.show());
        awaitEvent("dismissed unit_1");
        assertEquals(Arrays.asList("loaded unit_1", "shown unit_1", "dismissed unit_1"), events);
    }

    @Test
    public void nativeIsShownAndBannerIsShownThenClosed() {
        AdRocketSDK.setNativeListener(new AdRocketSDKNativeAdListener() {
            public void onNativeAdClicked(String entry) {
            }

            public void onNativeAdDismissed(String entry) {
            }

            public void onNativeAdDidShown(String entry) {
                events.add("shown " + entry);
            }
        });
        assertTrue(AdRocketSDK.hasNativeAd("nat"));
        // Only the shown callback is recorded; clicks and dismissals are ignored.
        AdRocketSDK.showNativeAdFixed("nat", 1, 1f);
        awaitEvent("shown nat");

        // The banner has no listener: it is seen through its reports.
        events.clear();
        // Reports are recorded only from this point on, after the native events have been cleared.
        recordReports();
        AdRocketSDK.showBanner(0);
        AdRocketSDK.dismissBanner();
        awaitEvent("myhubClosePlayAd banner_banner");
        // The start report must come before the close report.
        assertTrue(events.indexOf("myhubStartPlayAd banner_banner")
                < events.indexOf("myhubClosePlayAd banner_banner"));
    }

    @Test
    public void abHelpersUserIdAndUpltvSwitch() {
        // "A" and "B" map to fixed media names and empty input maps to "isNull"; anything else,
        // even a lowercase "a", is returned unchanged, so the matching is case-sensitive.
        assertEquals("rocket", AdRocketSDK.getABMedia("A"));
        assertEquals("upltv", AdRocketSDK.getABMedia("B"));
        assertEquals("isNull", AdRocketSDK.getABMedia(""));
        assertEquals("a", AdRocketSDK.getABMedia("a"));

        AdRocketSDK.setUserID("user-7");
        // An empty id is ignored, which leaves the reporter's uid at the earlier value.
        AdRocketSDK.setUserID("");
        assertEquals("user-7", AdEventReporter.uid);

        // Checked before the switch, so the later false comes from useUpltv alone.
        assertTrue(AdRocketSDK.hasRewardedVideo("up"));
        AdRocketSDK.useUpltv = true;
        try {
            AdRocketInterstitial unit = new AdRocketInterstitial(UnityPlayer.currentActivity, "up_unit");
            // With useUpltv set, the availability checks and show on the unit all return false.
            assertFalse(AdRocketSDK.hasRewardedVideo("up"));
            assertFalse(AdRocketSDK.hasInterstitial("up"));
            assertFalse(unit.isReady());
            assertFalse(unit.show());
            recordReports();
            AdRocketSDK.showVideoAd("up");
            AdRocketSDK.showInterstitialAd("up");
            // Cleared inside the try so the next show takes the normal path; finally clears it
            // again if an assertion fails, which keeps the static switch off for other tests.
            AdRocketSDK.useUpltv = false;
            // A show posted after the ones above: once its report is in, theirs would be too.
            AdRocketSDK.showInterstitialAd("after");
            awaitEvent("myhubClosePlayAd after_interstitial");
            // No report may name a unit derived from the up entrance.
            assertFalse(events.toString().contains("up_"));
        } finally {
            AdRocketSDK.useUpltv = false;
        }
    }

    @Test
    public void loadFailureReportCarriesReasonStepAndTime() {
        recordReports();
        // The start report opens a load that the fail report closes, so adLoadingId and
        // loadingTime carry over from it.
        AdEventReporter.reportStartLoadAd(AdEventReporter.INTERSTITIAL_TYPE, "fail_unit", "load-1");
        AdEventReporter.reportFailLoadAd(AdEventReporter.INTERSTITIAL_TYPE, "fail_unit", RocketAdErrorCode.NETWORK_NO_FILL, 2);
        Map<?, ?> fail = params.get("myhubFailLoadAd fail_unit");
        // The reason text comes from the error code; errorStep must be an Integer 2 and
        // loadingTime must be a Long.
        assertEquals("No ads found.", fail.get("reason"));
        assertEquals(2, fail.get("errorStep"));
        assertEquals("load-1", fail.get("adLoadingId"));
        assertTrue((Long) fail.get("loadingTime") >= 0);
        assertEquals("interstitial", fail.get("adType"));
    }

    @Test
    public void urlParamAndNetworkNameRules() {
        // bid_price sits inside the percent-encoded d value, between bid_price%3D and the next
        // %26, and comes back as 1.25.
        String url = "https://t.example/c?d=a%3D1%26bid_price%3D1.25%26charge_price%3D0.9%26";
        assertEquals("1.25", AdEventReporter.extractUrlParam(url, "bid_price"));
        // A missing key and a null URL both give null.
        assertNull(AdEventReporter.extractUrlParam(url, "asc_price"));
        assertNull(AdEventReporter.extractUrlParam(null, "bid_price"));

        // Class names map to network names. An unmatched name gives "unknow", a null response
        // gives "adnull", an empty custom class gives "null_" plus the type, and a null type gives
        // "error".
        assertEquals("ironsource", AdEventReporter.getNetworkFromClass("com.ironsource.FacebookAdapter"));
        assertEquals("admob", AdEventReporter.getNetworkFromClass("com.x.GooglePlayServicesBanner"));
        assertEquals("unknow", AdEventReporter.getNetworkFromClass("facebook.Adapter"));
        assertEquals("unknow", AdEventReporter.getNetworkFromClass("com.x.Other"));

        assertEquals("adnull", AdEventReporter.getNetworkName(null));
        assertEquals("admob", AdEventReporter.getNetworkName(response("custom_native",
                "com.x.mobileads.GooglePlayServicesNative")));
        assertEquals("toutiao", AdEventReporter.getNetworkName(response("custom_native",
                "com.bytedance.ChuanshanjiaRewardedVideo")));
        // A custom class that matches no known network is returned as it stands.
        assertEquals("com.x.Own", AdEventReporter.getNetworkName(response("custom_native", "com.x.Own")));
        assertEquals("null_custom_native", AdEventReporter.getNetworkName(response("custom_native", "")));
        assertEquals("applovin", AdEventReporter.getNetworkName(response("applovin_sdk", "")));
        assertEquals("other", AdEventReporter.getNetworkName(response("other", "")));
        assertEquals("error", AdEventReporter.getNetworkName(response(null, "")));
    }

    /**
     * Only the network type and the class name vary; the other arguments stay fixed.
     */
    private static AdResponse response(String networkType, String className) {
        return new AdResponse(networkType, className, new HashMap<String, String>(), "u", "");
    }
}
