/*
 * Adds configured headers and an Authorization header to each request, then stores any tokens and
 * server time that come back in response headers. Values are read from and written to the shared
 * ConfigStore singleton, so a token saved from one response is sent with the next request that
 * passes through here. If anything throws, the catch sends the chain's original request without
 * the added headers and returns that response.
 */
package com.pririrel.network.impl;

import com.base.util.StringUtils;
import com.ads.manager.AdsConfig;
import com.pririrel.network.ConfigStore;
import com.pririrel.network.okhttp3.Headers;
import com.pririrel.network.okhttp3.Interceptor;
import com.pririrel.network.okhttp3.Request;
import com.pririrel.network.okhttp3.Response;
import com.pririrel.utils.Logger;

import java.io.IOException;
import java.util.Map;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Request request = chain.request();
            Headers.Builder builder = buildHeaders(request);
            // 处理token
            if (request.url().toString().contains("sys/android_init")) {
                String channelId = ConfigStore.getInstance().getChannel();
                builder.add("Authorization", "Basic " + channelId);
            } else if (request.url().toString().contains("sys/refreshToken")) {
                String refreshToken = ConfigStore.getInstance().getRefreshToken();
                if (!StringUtils.isEmpty(refreshToken)) {
                    builder.add("Authorization", "Refresh " + refreshToken);
                }
            } else {
                String accessToken = ConfigStore.getInstance().getAccessToken();
                if (!StringUtils.isEmpty(accessToken)) {
                    builder.add("Authorization", "Bearer " + accessToken);
                }
            }
            Response response = chain.proceed(request.newBuilder().headers(builder.build()).build());
            // deal with token
            String accessTokenHeader = response.header("X-ACCESS-TOKEN");
            // A stored token is replaced only when the response carries a non-empty header, so an
            // absent header keeps the current value.
            if (!StringUtils.isEmpty(accessTokenHeader)) {
                ConfigStore.getInstance().setAccessToken(accessTokenHeader);
            }
            String refreshTokenHeader = response.header("X-REFRESH-TOKEN");
            if (!StringUtils.isEmpty(refreshTokenHeader)) {
                ConfigStore.getInstance().setRefreshToken(refreshTokenHeader);
            }
            String serverTimeHeader = response.header("X-SERVER-TIME");
            if (!StringUtils.isEmpty(serverTimeHeader)) {
                try {
                    // A server time that is not a number is logged and skipped, and the response
                    // is still returned.
                    AdsConfig.setLastFetchTime(Long.parseLong(serverTimeHeader));
                } catch (NumberFormatException e) {
                    Logger.error("HeaderInterceptor", "setServerTime error", e);
                }
            }
            return response;
        } catch (Exception e) {
            return chain.proceed(chain.request());
        }
    }

    private Headers.Builder buildHeaders(Request request) {
        Headers.Builder builder = request.headers().newBuilder();
        for (Map.Entry<String, String> entry : ConfigStore.getInstance().getParams().entrySet()) {
            // Entries with a null or empty key are skipped. add() appends, so a header name
            // already on the request gets a second value rather than being replaced.
            if (entry != null && !StringUtils.isEmpty(entry.getKey())) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

}
