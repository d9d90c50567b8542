package com.pririrel.network;

import static org.junit.Assert.assertEquals;

import com.ads.manager.AdsConfig;
import com.pririrel.sdk.BFRUnityPlugin;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

import support.SdkTestBase;

public class NetworkLayerTest extends SdkTestBase {

    @Test
    public void staleDataVerIsRetriedOnceWithTheServersVersion() {
        initSdk();
        Map<String, Object> user = serverUser();
        user.put("dataVer", 5L);
        String id = (String) data(trigger("dailyBonus")).get("id");
        BFRUnityPlugin.showAds(id);
        assertEquals(0, code(reply("onShowAdsFinished")));
        // Refused with dataVer 1, accepted with the server's 5: one credit, dataVer 6 on both sides.
        awaitDataVer(6);
        assertEquals(20L, user.get("rewardAmount"));
        assertEquals(6L, user.get("dataVer"));
        assertEquals(20L, AdsConfig.getExtras().get("rewardAmount"));
    }

    @Test
    public void unknownTokenIsRefreshedAndTheStaleDataVerRetryStillRuns() {
        initSdk();
        Map<String, Object> user = serverUser();
        server.accessTokens.clear();
        user.put("dataVer", 5L);
        BFRUnityPlugin.showAds((String) data(trigger("levelEnd")).get("id"));
        assertEquals(0, code(reply("onShowAdsFinished")));
        // The count update: 498, new token, resent, refused for dataVer 1, sent again with the server's.
        awaitDataVer(7);
        assertEquals(50L, user.get("rewardAmount"));
        assertEquals(1L, user.get("rewardAdVideoNum"));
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
