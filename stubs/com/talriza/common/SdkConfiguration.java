// Stand-in for the ad SDK's init settings: the ad unit id a game starts the SDK with; no adapters,
// network settings or legitimate interest are configured, and logging is at INFO.
package com.talriza.common;

import android.util.Log;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class SdkConfiguration {

    private final String adUnitId;

    public SdkConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getLogLevel() {
        return Log.INFO;
    }

    public boolean getLegitimateInterestAllowed() {
        return false;
    }

    public Set<String> getAdapterConfigurationClasses() {
        return Collections.emptySet();
    }

    public Map<String, Map<String, String>> getMediatedNetworkConfigurations() {
        return Collections.emptyMap();
    }

    public Map<String, Map<String, String>> getEraSuperRequestOptions() {
        return Collections.emptyMap();
    }
}
