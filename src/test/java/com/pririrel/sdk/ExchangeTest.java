/*
 * Tests BFRUnityPlugin.exchange and exchangeList against the server: a reward earned by a video is
 * spent and listed, calls made before init answer 1, and bad input is refused before anything
 * reaches the server. exchange pairs the call with its onExchange reply code, so each step reads
 * as one assertion.
 */
package com.pririrel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.manager.AdsConfig;
import com.base.channel.ChannelUtils;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import support.SdkTestBase;

public class ExchangeTest extends SdkTestBase {

    /**
     * reply() takes the message off the list, so two exchanges in a row never read each other's
     * answer.
     */
    private static int exchange(String account, String taskId) {
        BFRUnityPlugin.exchange(account, taskId);
        return code(reply("onExchange"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void exchangeSpendsEarnedRewardAndIsListed() {
        initSdk();
        BFRUnityPlugin.showAds((String) data(trigger("levelEnd")).get("id"));
        assertEquals(0, code(reply("onShowAdsFinished")));
        // Count and amount updates accepted: dataVer 1 -> 3, and the client has taken in the replies.
        awaitDataVer(3);

        // The account is passed with spaces around it, and the listed record below holds it
        // without them.
        assertEquals(0, exchange(" player@example.com ", "cash_1"));
        // The 50 the levelEnd video earned is spent on both sides.
        assertEquals(0L, serverUser().get("rewardAmount"));
        assertEquals(0L, localUser().get("rewardAmount"));
        // Only the first task, cash_1, is marked exchanged (1); the second stays at 0.
        assertEquals(1L, SdkFacade.getTaskList().get(0).get("exchangeStatus"));
        assertEquals(0L, SdkFacade.getTaskList().get(1).get("exchangeStatus"));

        BFRUnityPlugin.exchangeList("cash_1");
        Map<String, Object> reply = reply("onExchangeList");
        assertEquals(0, code(reply));
        List<Map<String, Object>> records = (List<Map<String, Object>>) reply.get("data");
        assertEquals(1, records.size());
        assertEquals("player@example.com", records.get(0).get("ppAccount"));
        assertEquals(50L, records.get(0).get("amount"));
    }

    @Test
    public void exchangeAndListBeforeInitAnswer1() {
        // With no initSdk the SDK is still in its reset state, and both calls answer code 1.
        assertEquals(1, exchange("player@example.com", "cash_1"));
        BFRUnityPlugin.exchangeList("cash_1");
        assertEquals(1, code(reply("onExchangeList")));
    }

    @Test
    public void badAccountOldVersionAndLowBalanceAreRefused() {
        initSdk();
        // A malformed account answers 403; a balance of 0 against cash_5 answers 401.
        assertEquals(403, exchange("not-an-email", "cash_1"));
        assertEquals(401, exchange("player@example.com", "cash_5"));

        // Raising the currentVersion online parameter from 1 to 2 makes exchange answer 402 and
        // show an alert dialog.
        AdsConfig.getConfigMap().put("currentVersion", 2L);
        assertEquals(402, exchange("player@example.com", "cash_1"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // None of the three refused exchanges reached the server.
        assertTrue(server.user(ChannelUtils.getPuid(RuntimeEnvironment.getApplication())).exchanges.isEmpty());
    }
}
