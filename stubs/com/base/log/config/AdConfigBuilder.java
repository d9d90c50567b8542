// Stand-in for the base library's AdConfigBuilder: keeps the analytics logger's settings.
package com.base.log.config;

public class AdConfigBuilder {

    private final String cpId;
    private final String gameId;
    private String logUrl;
    private String timeUrl;
    private String secret;
    private String deviceId;
    private String postUrl;
    private String appKey;
    private String apuid;

    private AdConfigBuilder(String cpId, String gameId) {
        this.cpId = cpId;
        this.gameId = gameId;
    }

    public static AdConfigBuilder create(String cpId, String gameId) {
        return new AdConfigBuilder(cpId, gameId);
    }

    public AdConfigBuilder setLogUrl(String logUrl) {
        this.logUrl = logUrl;
        return this;
    }

    public AdConfigBuilder setTimeUrl(String timeUrl) {
        this.timeUrl = timeUrl;
        return this;
    }

    public AdConfigBuilder setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public AdConfigBuilder setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public AdConfigBuilder setPostUrl(String postUrl) {
        this.postUrl = postUrl;
        return this;
    }

    public AdConfigBuilder setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public AdConfigBuilder setApuid(String apuid) {
        this.apuid = apuid;
        return this;
    }
}
