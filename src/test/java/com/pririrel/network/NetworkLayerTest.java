package com.pririrel.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.manager.AdsConfig;
import com.base.channel.ChannelUtils;
import com.pririrel.sdk.BFRUnityPlugin;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import support.SdkTestBase;

public class NetworkLayerTest extends SdkTestBase {

    @Test
    public void staleDataVerIsRetriedOnceWithTheServersVersion() {
        initSdk();
        Map<String, Object> user = server.user(ChannelUtils.getPuid(RuntimeEnvironment.getApplication())).properties;
        user.put("dataVer", 5L);
        String id = (String) data(trigger("dailyBonus")).get("id");
        BFRUnityPlugin.showAds(id);
        assertEquals(0, code(reply("onShowAdsFinished")));
        // Refused with dataVer 1, accepted with the server's 5: one credit, dataVer 6 on both sides.
        await(() -> Long.valueOf(6L).equals(AdsConfig.getExtras().get("dataVer")));
        assertEquals(20L, user.get("rewardAmount"));
        assertEquals(6L, user.get("dataVer"));
        assertEquals(20L, AdsConfig.getExtras().get("rewardAmount"));
    }

    @Test
    public void unknownAccessTokenIsRefreshedAndTheCallResent() {
        initSdk();
        ConfigStore.getInstance().setCpId("stale");
        BFRUnityPlugin.exchangeList("cash_1");
        assertEquals(0, code(reply("onExchangeList")));
        assertTrue(server.accessTokens.containsKey(ConfigStore.getInstance().getCpId()));
    }

    @Test
    public void replyThatDoesNotDecryptIsAFailure() throws Exception {
        initSdk();
        server.stop();
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1",
                new URL(AdsConfig.getBfrUrl()).getPort()), 0);
        plain.createContext("/", ex -> {
            byte[] body = "service temporarily unavailable".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        plain.start();
        try {
            BFRUnityPlugin.exchangeList("cash_1");
            assertEquals(1000, code(reply("onExchangeList")));
        } finally {
            plain.stop(0);
        }
    }
}
