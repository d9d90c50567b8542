/*
 * Picks server endpoints by a compile-time environment key. currentEnv selects one entry from each
 * of two maps keyed by the Env names, and the getters look that entry up. The release entries call
 * AdsConfig.getBfrUrl once, when this class is initialized, so later changes to that value are not
 * seen here.
 */
package com.pririrel.sdk;

import com.ads.manager.AdsConfig;

import java.util.HashMap;
import java.util.Map;

public class BFRConfig {
    public static class Env {
        public static final String localEnv = "local";
        public static final String debugEnv = "debug";
        public static final String releaseEnv = "release";
    }

    // 开发环境切换，发包时一定要修改为release
    public static final String currentEnv = Env.releaseEnv;

    // 是否打开调试模式
    public static final boolean debugEnabled = false;

    public static final String rulesUrl = "file:///android_asset/rules.html";

    private static final Map<String, String> baseUrls = new HashMap<String, String>() {{
        put(Env.localEnv, "http://10.10.4.109:7001");
        put(Env.debugEnv, "http://test-server.example");
        put(Env.releaseEnv, AdsConfig.getBfrUrl());
    }};
    private static final Map<String, String> apiUrls = new HashMap<String, String>() {{
        put(Env.localEnv, "http://10.10.4.109:7001/bfr");
        put(Env.debugEnv, "http://test-server.example/bfr");
        // Each API URL is its environment's base URL with "/bfr" appended, and the release entry
        // builds it the same way.
        put(Env.releaseEnv, AdsConfig.getBfrUrl() + "/bfr");
    }};

    /**
     * Returns null if currentEnv matches none of the map keys.
     */
    public static String getBaseUrl() {
        return baseUrls.get(currentEnv);
    }
    public static String getApiUrl() {
        return apiUrls.get(currentEnv);
    }
}
