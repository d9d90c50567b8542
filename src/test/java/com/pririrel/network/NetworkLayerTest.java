/*
 * Exercises the SDK's network layer against the server that SdkTestBase starts: stale dataVer
 * resends, token refresh, RetryCallback's retry policy and replies that do not decrypt. The SDK
 * tests run initSdk, call the static BFRUnityPlugin entry points, and then read Unity replies, the
 * server's user properties and the EventLogger log. The RetryCallback test takes no part of the
 * SDK's start: it builds its own Call with a dynamic proxy and records what the callback does with
 * it.
 */
package com.pririrel.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ads.manager.AdsConfig;
import com.pririrel.network.impl.ResponseCallback;
import com.pririrel.network.impl.RetryCallback;
import com.pririrel.network.okhttp3.Request;
import com.pririrel.network.retrofit2.Call;
import com.pririrel.network.retrofit2.Response;
import com.pririrel.sdk.BFRUnityPlugin;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import support.SdkTestBase;

public class NetworkLayerTest extends SdkTestBase {

    @Test
    public void staleDataVerIsRetriedOnceWithTheServersVersion() {
        initSdk();
        Map<String, Object> user = serverUser();
        // The server's dataVer of 5 against the client's 1 makes the first property update stale,
        // so the client has to take the server's version and send the update again.
        user.put("dataVer", 5L);
        // dailyBonus credits 20 and no video count, so a single update (the amount) goes out and
        // meets the stale version.
        String id = (String) data(trigger("dailyBonus")).get("id");
        BFRUnityPlugin.showAds(id);
        assertEquals(0, code(reply("onShowAdsFinished")));
        // Refused with dataVer 1, accepted with the server's 5: one credit, dataVer 6 on both sides.
        awaitDataVer(6);
        assertEquals(20L, user.get("rewardAmount"));
        assertEquals(6L, user.get("dataVer"));
        assertEquals(20L, AdsConfig.getExtras().get("rewardAmount"));
        // The refused request, which carries dataVer 1, is not sent again.
        assertEquals(1, ShadowLog.getLogsForTag("EventLogger").stream()
                .filter(log -> log.msg.contains("networkError") && log.msg.contains("property/update")).count());
    }

    @Test
    public void tokenStillUnknownAfterARefreshIsAFailure() {
        initSdk();
        // Clearing both token sets makes the server refuse the access token and also the refresh,
        // so nothing can recover the request.
        server.accessTokens.clear();
        server.refreshTokens.clear();
        BFRUnityPlugin.exchangeList("cash_1");
        // 1000 is the reply code for a failed request, as in replyThatDoesNotDecryptIsAFailure.
        assertEquals(1000, code(reply("onExchangeList")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void failureIsSentAgainOnlyWhenTheRetryPolicyAsksForIt() {
        // The proxy's request() hands back this fixed request; nothing goes over the network in
        // this test.
        Request request = new Request.Builder().url("http://127.0.0.1/bfr/property/update").build();
        List<String> sent = new ArrayList<>();
        List<Throwable> told = new ArrayList<>();
        // clone returns the same proxy so a resend shows up in sent; request returns the fixed
        // request; enqueue and every other method is only recorded.
        Call<Object> call = (Call<Object>) Proxy.newProxyInstance(Call.class.getClassLoader(),
                new Class<?>[]{Call.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "clone": return proxy;
                        case "request": return request;
                        default: sent.add(method.getName()); return null;
                    }
                });
        ResponseCallback<Object> callback = new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Call<Object> call, Response<Object> response) {
            }

            @Override
            public void onFailure(Call<Object> call, Response<Object> response, Throwable error) {
                told.add(error);
            }
        };
        // One round with a policy that allows a retry and one with a policy that refuses, each
        // with maxRetries 1.
        for (boolean retry : new boolean[]{true, false}) {
            sent.clear();
            new RetryCallback.RetryBuilder<Object>().setCallback(callback).setMaxRetries(1)
                    .setRetryPolicy((count, response, error) -> retry).build()
                    .onFailure(call, new IOException("connection reset"));
            // Runs the work the callback posted to the main looper before sent is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // Allowed: exactly one enqueue of the cloned call; refused: nothing is sent.
            assertEquals(retry ? List.of("enqueue") : List.of(), sent);
        }
        // Only the refused round reaches the caller's onFailure; in the retried round the resent
        // call's enqueue never answers, so no failure is reported.
        assertEquals(1, told.size());
    }

    @Test
    public void unknownTokenIsRefreshedAndTheStaleDataVerRetryStillRuns() {
        initSdk();
        Map<String, Object> user = serverUser();
        // Only access tokens are cleared: the refresh still works, so the update gets 498,
        // refreshes, and then meets the stale dataVer of 5.
        server.accessTokens.clear();
        user.put("dataVer", 5L);
        BFRUnityPlugin.showAds((String) data(trigger("levelEnd")).get("id"));
        assertEquals(0, code(reply("onShowAdsFinished")));
        // The count update: 498, new token, resent, refused for dataVer 1, sent again with the server's.
        awaitDataVer(7);
        // levelEnd credits 50 and one video; both reach the server after the refresh and the
        // resend.
        assertEquals(50L, user.get("rewardAmount"));
        assertEquals(1L, user.get("rewardAdVideoNum"));
    }

    @Test
    public void replyThatDoesNotDecryptIsAFailure() throws Exception {
        initSdk();
        // The server is stopped so a plain HTTP server can take its port, read from the bfrUrl
        // setting, and answer every path with 200 and an unencrypted text body.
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
            // A 200 whose body does not decrypt still answers 1000.
            assertEquals(1000, code(reply("onExchangeList")));
        } finally {
            // Stopped in finally so the port is free for later tests even when the assertion
            // fails.
            plain.stop(0);
        }
    }
}
