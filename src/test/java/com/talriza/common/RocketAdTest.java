/*
 * Calls RocketAd the way Unity does and checks the messages it sends back through
 * UnityPlayer.messages, then its SDK init, the launch logging, and the location precision and
 * browser agent settings. unityMessages keeps only messages for RocketAd.UNITY_CLASS and strips
 * that prefix, so the assertions compare bare "event placement" strings.
 * JDAdMasterManager.forbiddenEntries decides which placements have no ad.
 */
package com.talriza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvono.AdEventReporter;
import com.galvono.JDAdMasterManager;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import support.SdkTestBase;

/** RocketAd as Unity calls it; init(String) replaces the listeners the app start installed. */
public class RocketAdTest extends SdkTestBase {

    /** The messages sent to SupereraManager so far, without the object name. */
    private static List<String> unityMessages() {
        List<String> list = new ArrayList<>();
        // The list's lock is held while it is read, as in SdkTestBase.reply, so a message added
        // during the loop cannot break it.
        synchronized (UnityPlayer.messages) {
            for (String message : UnityPlayer.messages) {
                if (message.startsWith(RocketAd.UNITY_CLASS + ".")) {
                    // The + 1 drops the dot too: UNITY_CLASS + ".rewardedVideoDidAppear rv"
                    // becomes "rewardedVideoDidAppear rv".
                    list.add(message.substring(RocketAd.UNITY_CLASS.length() + 1));
                }
            }
        }
        return list;
    }

    private static void awaitMessage(String message) {
        await(() -> unityMessages().contains(message));
    }

    @Test
    public void adEventsReachUnity() {
        // The activity init comes first; the string init afterwards installs the listeners whose
        // messages are checked.
        RocketAd.init(UnityPlayer.currentActivity);
        RocketAd.init("1");
        assertTrue(RocketAd.hasRewardedVideo("rv"));
        RocketAd.showVideoAd("rv");
        // Waits for the last of the three video messages; the list must then hold exactly those
        // three, in order.
        awaitMessage("rewardedVideoDidDisappear rv");
        assertEquals(Arrays.asList("rewardedVideoDidAppear rv", "rewardedVideoDidFinishPlay rv",
                "rewardedVideoDidDisappear rv"), unityMessages());

        // After clearing, the next assertion sees only the messages from the calls that follow.
        UnityPlayer.messages.clear();
        JDAdMasterManager.forbiddenEntries.add("banned");
        assertFalse(RocketAd.hasInterstitial("banned"));
        assertFalse(RocketAd.hasNativeAd("banned"));
        // Shows of the forbidden placement send nothing, so "banned" is absent from the expected
        // list.
        RocketAd.showInterstitialAd("banned");
        RocketAd.showNativeAdFixed("banned", 0, 1f);
        assertTrue(RocketAd.hasInterstitial("inter"));
        RocketAd.showInterstitialAd("inter");
        assertTrue(RocketAd.hasNativeAd("nat"));
        RocketAd.showNativeAdFixed("nat", 0, 1f);
        RocketAd.closeNativeAd("nat");
        // The native dismissal is the last expected message, so waiting for it means the list is
        // complete.
        awaitMessage("onNativeAdDismissed nat");
        assertEquals(Arrays.asList("interstitialDidAppear inter", "interstitialDidDisappear inter",
                "onNativeAdDidShown nat", "onNativeAdDismissed nat"), unityMessages());
    }

    @Test
    public void initializeSdkReachesItsListenerAndReportsInit() {
        List<String> events = Collections.synchronizedList(new ArrayList<String>());
        // With jmDataReady true and eventListener set, the events that initializeSdk reports end
        // up in events.
        AdEventReporter.jmDataReady = true;
        AdEventReporter.eventListener = new RocketAd.AdsEventInterface() {
            @Override
            public void onEvent(String event, Map data) {
                events.add(event);
            }
        };
        // A one-element array lets the completion lambda set a flag that await can read.
        boolean[] finished = new boolean[1];
        RocketAd.initializeSdk(UnityPlayer.currentActivity, new SdkConfiguration("unit_init"),
                () -> finished[0] = true);
        await(() -> finished[0]);
        assertTrue(RocketAd.isSdkInitialized());
        // Other events may arrive too; only these two must be among them.
        assertTrue(events.containsAll(Arrays.asList("EraSuperInit", "myhubInitSucc")));
    }

    @Test
    public void appInitReadsSdkInfoAndLogsTheLaunch() {
        assertEquals("1001_2002", RocketAd.getStringConfig("game_id", RuntimeEnvironment.getApplication()));
        // A missing key reads as an empty string, not null.
        assertEquals("", RocketAd.getStringConfig("no_such_key", RuntimeEnvironment.getApplication()));
        RocketAd.appInit(RuntimeEnvironment.getApplication());
        assertTrue(ShadowLog.getLogsForTag("EventLogger").stream()
                .anyMatch(log -> log.msg.equals("event game_launch_client")));
    }

    @Test
    public void locationPrecisionAndBrowserAgentRules() {
        // A negative precision is stored as 0; 3 is kept as it is.
        RocketAd.setLocationPrecision(-3);
        assertEquals(0, RocketAd.getLocationPrecision());
        RocketAd.setLocationPrecision(3);
        assertEquals(3, RocketAd.getLocationPrecision());

        RocketAd.resetBrowserAgent();
        // After a reset, the ad server's agent applies; once setBrowserAgent has chosen IN_APP, a
        // later NATIVE from the ad server is ignored.
        RocketAd.setBrowserAgentFromAdServer(RocketAd.BrowserAgent.NATIVE);
        assertEquals(RocketAd.BrowserAgent.NATIVE, RocketAd.getBrowserAgent());
        RocketAd.setBrowserAgent(RocketAd.BrowserAgent.IN_APP);
        RocketAd.setBrowserAgentFromAdServer(RocketAd.BrowserAgent.NATIVE);
        assertEquals(RocketAd.BrowserAgent.IN_APP, RocketAd.getBrowserAgent());
        // fromHeader maps 1 to NATIVE, and 2 or null to IN_APP.
        assertEquals(RocketAd.BrowserAgent.NATIVE, RocketAd.BrowserAgent.fromHeader(1));
        assertEquals(RocketAd.BrowserAgent.IN_APP, RocketAd.BrowserAgent.fromHeader(2));
        assertEquals(RocketAd.BrowserAgent.IN_APP, RocketAd.BrowserAgent.fromHeader(null));
    }
}
