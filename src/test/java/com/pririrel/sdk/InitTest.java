/*
 * Tests BFRUnityPlugin.init through its onInitFinished reply: a normal start loads user info,
 * online params and tasks, an unknown game id answers CoreCodes.CODE_CORE, a second verify step
 * passes, and a failed init request answers BaseCodes.CODE_BASE_ERROR. Tests that change AdsConfig
 * or ConfigStore put the old value back in finally, since both hold state that later tests share.
 */
package com.pririrel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.manager.AdsConfig;
import com.ads.manager.SdkBootstrap;
import com.base.channel.ChannelUtils;
import com.pririrel.network.ConfigStore;
import com.pririrel.sdk.code.BaseCodes;
import com.pririrel.sdk.code.CoreCodes;
import com.pririrel.stubserver.BfrStubServer;
import com.pririrel.utils.JsonUtils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import support.SdkTestBase;

public class InitTest extends SdkTestBase {

    @Test
    public void initLoadsUserInfoOnlineParamsAndTasks() {
        initSdk();
        // SdkTestBase sets initialized to false before each test, so true here comes from this
        // init.
        assertTrue(SdkBootstrap.initialized);
        Map<String, Object> userInfo = JsonUtils.fromJson(BFRUnityPlugin.getUserInfo());
        assertEquals(0L, userInfo.get("rewardAmount"));
        // A new server user starts with rewardAmount 0 and dataVer 1.
        assertEquals(1L, userInfo.get("dataVer"));
        assertEquals(1L, JsonUtils.fromJson(BFRUnityPlugin.getOnlineParams()).get("currentVersion"));
        // getTaskList returns JSON text, so the check looks for the task's field as it is written
        // out.
        assertTrue(BFRUnityPlugin.getTaskList().contains("\"taskId\":\"cash_1\""));
        // The manifest's channel in the Basic header, and the device's advertising id in deviceInfo.
        BfrStubServer.User user = server.user(ChannelUtils.getPuid(RuntimeEnvironment.getApplication()));
        assertEquals("googleplay", user.channel);
        assertEquals(ANDROID_ID, user.deviceInfo.get("idfa"));
    }

    @Test
    public void unknownGameIsRefusedByTheShield() {
        // A game id the server's shield refuses, so init answers CODE_CORE.
        AdsConfig.setGameId("9999");
        try {
            BFRUnityPlugin.init();
            assertEquals(CoreCodes.CODE_CORE, code(reply("onInitFinished")));
        } finally {
            // Reset in finally, so it also happens when the assertion fails.
            AdsConfig.setGameId(null);
        }
    }

    @Test
    public void secondVerifyStepPassesWithTheIssuedToken() {
        // Listing this device's puid in verifyPuids makes the server ask for the second verify
        // step.
        server.verifyPuids.add(ChannelUtils.getPuid(RuntimeEnvironment.getApplication()));
        initSdk();
        // One issued verify token means the step ran once and passed.
        assertTrue(server.verifyTokens.size() == 1);
    }

    @Test
    public void failedInitRequestAnswersBaseError() {
        String channel = ConfigStore.getInstance().getChannel();
        // With an empty channel the init request fails, and init answers CODE_BASE_ERROR instead
        // of a server code.
        ConfigStore.getInstance().setChannel("");
        try {
            BFRUnityPlugin.init();
            assertEquals(BaseCodes.CODE_BASE_ERROR, code(reply("onInitFinished")));
        } finally {
            ConfigStore.getInstance().setChannel(channel);
        }
    }
}
