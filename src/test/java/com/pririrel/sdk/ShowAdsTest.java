/*
 * Tests showAds and getAdsStatus: a trigger reply gives the ad id, showAds answers on
 * onShowAdsFinished, and credits are checked in the client's user info and on the server.
 * JDAdMasterManager.forbiddenEntries makes a placement unavailable; it is static, so the @After
 * hook empties it for the next test.
 */
package com.pririrel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvono.JDAdMasterManager;

import java.util.Map;

import org.junit.After;
import org.junit.Test;

import support.SdkTestBase;

public class ShowAdsTest extends SdkTestBase {

    @After
    public void allowAllEntries() {
        JDAdMasterManager.forbiddenEntries.clear();
    }

    /**
     * The trigger has to succeed before its id is used, so a missing rule fails here and not as a
     * 302 later.
     */
    private static String triggeredId(String event) {
        Map<String, Object> reply = trigger(event);
        assertEquals(0, code(reply));
        return (String) data(reply).get("id");
    }

    private static Map<String, Object> show(String id) {
        BFRUnityPlugin.showAds(id);
        return reply("onShowAdsFinished");
    }

    @Test
    public void adsStatusFollowsTheSdkInventory() {
        initSdk();
        String id = triggeredId("levelEnd");
        // 0 while the id's entry rv_level_end is available, 1 once it is forbidden, 1000 for an id
        // that was never issued.
        assertEquals(0, BFRUnityPlugin.getAdsStatus(id));
        JDAdMasterManager.forbiddenEntries.add("rv_level_end");
        assertEquals(1, BFRUnityPlugin.getAdsStatus(id));
        assertEquals(1000, BFRUnityPlugin.getAdsStatus("unknown"));
    }

    @Test
    public void finishedRewardVideoCreditsLocallyAndOnServer() {
        initSdk();
        Map<String, Object> reply = show(triggeredId("levelEnd"));
        assertEquals(0, code(reply));
        // The reply's data repeats the trigger's event name and ad type.
        assertEquals("levelEnd", data(reply).get("eventName"));
        assertEquals("excitation", data(reply).get("type"));
        // The local credit is there as soon as the reply comes; the server's is awaited below.
        assertEquals(50L, localUser().get("rewardAmount"));
        assertEquals(1L, localUser().get("rewardAdVideoNum"));
        // Two accepted updates (count, then amount) bring dataVer from 1 to 3 on both sides.
        awaitDataVer(3);
        assertEquals(50L, serverUser().get("rewardAmount"));
        assertEquals(1L, serverUser().get("rewardAdVideoNum"));
    }

    @Test
    public void playbackErrorAnswers301AndUnknownIdAnswers302() {
        initSdk();
        String id = triggeredId("levelEnd");
        BFRUnityPlugin.showAds(id);
        // The stand-in decides fill when the main looper runs the show.
        JDAdMasterManager.forbiddenEntries.add("rv_level_end");
        Map<String, Object> reply = reply("onShowAdsFinished");
        assertEquals(301, code(reply));
        assertEquals("levelEnd", data(reply).get("eventName"));
        // A failed show credits nothing.
        assertEquals(0L, localUser().get("rewardAmount"));

        reply = show("unknown");
        // An id that no trigger issued answers 302 with no data.
        assertEquals(302, code(reply));
        assertNull(reply.get("data"));
    }

    @Test
    public void interstitialCreditsNothingAndEmptyKindCreditsAmountOnly() {
        initSdk();
        Map<String, Object> reply = show(triggeredId("levelStart"));
        assertEquals(0, code(reply));
        // levelStart's ad is an interstitial (type normal) and credits nothing.
        assertEquals("normal", data(reply).get("type"));
        assertEquals(0L, localUser().get("rewardAmount"));

        // dailyBonus has an empty kind: it credits the amount of 20 and no video count.
        assertEquals(0, code(show(triggeredId("dailyBonus"))));
        assertEquals(20L, localUser().get("rewardAmount"));
        assertEquals(0L, localUser().get("rewardAdVideoNum"));
        // A single accepted update: the interstitial sent none and the empty kind only the amount.
        awaitDataVer(2);
        assertEquals(20L, serverUser().get("rewardAmount"));
        assertEquals(0L, serverUser().get("rewardAdVideoNum"));
    }
}
