/*
 * Singleton read and written by other network code through getters and setters; the channel keeps
 * its fixed default until setChannel replaces it.
 */
package com.pririrel.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of the channel, the access and refresh tokens plus free-form string params;
 * nothing here is synchronized.
 */
public class ConfigStore {

    static class Holder {
        static final ConfigStore INSTANCE = new ConfigStore();
    }

    public static ConfigStore getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * getParams returns this same map rather than a copy, so entries added through it or through
     * putParam and removeParam are seen by every caller.
     */
    private Map<String, String> params = new HashMap<>();
    private String channel = "aaa";

    private String refreshToken;

    private String accessToken;

    private ConfigStore() {
    }

    public void putParam(String key, String val) {
        params.put(key, val);
    }

    public void removeParam(String key) {
        params.remove(key);
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void init(Context context) {
    }
}
