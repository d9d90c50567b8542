/*
 * Tests the reply codes of BFRUnityPlugin.trigger: 0 with id, type, kind and price for an event
 * whose rule has an ad, 201 for an event without a rule, 202 once a rule's times are used up, and
 * 203 when no rules are loaded or a rule is incomplete. Rules come from init; the last test
 * replaces them through RuleManager.instance, which SdkTestBase renews before each test.
 */
package com.pririrel.sdk;

import static org.junit.Assert.assertEquals;

import com.ads.manager.RuleManager;
import com.pririrel.utils.JsonUtils;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import support.SdkTestBase;

public class TriggerTest extends SdkTestBase {

    @Test
    public void ruleWithAdAnswersIdTypeKindAndPrice() {
        initSdk();
        Map<String, Object> reply = trigger("levelEnd");
        assertEquals(0, code(reply));
        Map<String, Object> data = data(reply);
        assertEquals("levelEnd", data.get("eventName"));
        // Only the id's length, 32, is checked, not its value.
        assertEquals(32, ((String) data.get("id")).length());
        assertEquals("excitation", data.get("type"));
        assertEquals("rewardVideo", data.get("kind"));
        assertEquals(50L, data.get("price"));
    }

    @Test
    public void eventWithoutRuleAnswers201() {
        initSdk();
        Map<String, Object> reply = trigger("noSuchEvent");
        assertEquals(201, code(reply));
        assertEquals(Collections.singletonMap("eventName", "noSuchEvent"), data(reply));
    }

    @Test
    public void usedUpMaxTimesAnswers202() {
        initSdk();
        // Once luckySpin's show has finished, the next trigger answers 202 and still gives the
        // price of 10.
        Map<String, Object> first = trigger("luckySpin");
        assertEquals(0, code(first));
        BFRUnityPlugin.showAds((String) data(first).get("id"));
        assertEquals(0, code(reply("onShowAdsFinished")));
        Map<String, Object> second = trigger("luckySpin");
        assertEquals(202, code(second));
        assertEquals(10L, data(second).get("price"));
    }

    @Test
    public void noRulesOrBadRuleAnswers203() {
        // Before initSdk no rules are loaded, so the known event levelEnd also answers 203, with
        // only its name.
        Map<String, Object> reply = trigger("levelEnd");
        assertEquals(203, code(reply));
        assertEquals(Collections.singletonMap("eventName", "levelEnd"), data(reply));

        initSdk();
        // A rule that has adsId and adsType and no other fields is bad and answers 203.
        RuleManager.instance.init(JsonUtils.fromJson("{\"broken\":{\"adsId\":\"x\",\"adsType\":\"excitation\"}}"));
        assertEquals(203, code(trigger("broken")));
    }
}
