// Stand-in for the ad SDK's ad server response: a plain holder of the values the event reporter reads.
package com.talriza.network;

import java.util.Map;

public class AdResponse {
    private final String networkType;
    private final String customEventClassName;
    private final Map<String, String> serverExtras;
    private final String adUnitId;
    private final String clickTrackingUrl;

    public AdResponse(String networkType, String customEventClassName, Map<String, String> serverExtras,
                      String adUnitId, String clickTrackingUrl) {
        this.networkType = networkType;
        this.customEventClassName = customEventClassName;
        this.serverExtras = serverExtras;
        this.adUnitId = adUnitId;
        this.clickTrackingUrl = clickTrackingUrl;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getCustomEventClassName() {
        return customEventClassName;
    }

    public Map<String, String> getServerExtras() {
        return serverExtras;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }
}
