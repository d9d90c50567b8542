// Stand-in for the ad SDK's mediation manager: one in-memory inventory in which, after init, every
// entry that is not forbidden has one ad of each kind, loaded in place and loaded again after a show.
package com.galvono;

import android.content.Context;

import com.talriza.mobileads.RocketAdRewardedVideos;
import com.talriza.network.AdResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class JDAdMasterManager {

    public static Set<String> forbiddenEntries = Collections.synchronizedSet(new HashSet<String>());
    public static String host;
    public static String localConfigJson;
    public static boolean useLocalConfig;
    public static boolean refreshEnabled;
    public static String ruleName;
    public static String roadName;
    public static String adModelName;
    public static long refreshStartTime;
    // Sent as placementPrice; nothing here sets a price.
    public static Map<String, String> adUnitPrices = Collections.synchronizedMap(new HashMap<String, String>());

    private static boolean initialized;
    // Per ad unit: its kind (an AdEventReporter ad type), its entry, its status and its last load.
    private static final Map<String, String> kinds = new LinkedHashMap<>();
    private static final Map<String, String> entries = new HashMap<>();
    private static final Map<String, JDAdStatus> statuses = new HashMap<>();
    private static final Map<String, AdResponse> responses = new HashMap<>();

    public static void setHost(String adHost) {
        host = adHost;
    }

    /**
     * Loads every ad unit asked for so far, then reports the batch. Units first asked for later are
     * loaded when they are first asked for.
     */
    public static synchronized void init(Context context) {
        initialized = true;
        refreshStartTime = System.currentTimeMillis();
        for (String unit : new ArrayList<>(kinds.keySet())) {
            if (!forbiddenEntries.contains(entries.get(unit))) {
                load(unit);
            }
        }
        AdEventReporter.reportBatchLoadFinish();
    }

    public static String adUnitOf(String entry, String kind) {
        return entry + "_" + kind;
    }

    /**
     * The entry's ad unit of this kind when it holds a loaded ad now, else null.
     */
    public static String getSuitableAdUnit(String entry, String kind) {
        String unit = adUnitOf(entry, kind);
        return isReady(entry, unit, kind) ? unit : null;
    }

    public static synchronized boolean isReady(String entry, String unit, String kind) {
        if (!register(entry, unit, kind)) {
            return false;
        }
        if (!statuses.containsKey(unit)) {
            load(unit);
        }
        return statuses.get(unit) == JDAdStatus.AD_STATUS_LOAD_SUCCESS;
    }

    /**
     * Loads a new ad into the unit unless it is on screen. Before init the unit is only noted, and
     * init loads it.
     */
    public static synchronized boolean loadAd(String entry, String unit, String kind) {
        if (!register(entry, unit, kind)) {
            return false;
        }
        if (statuses.get(unit) != JDAdStatus.AD_STATUS_SHOWING) {
            load(unit);
        }
        return statuses.get(unit) == JDAdStatus.AD_STATUS_LOAD_SUCCESS;
    }

    private static boolean register(String entry, String unit, String kind) {
        kinds.put(unit, kind);
        entries.put(unit, entry);
        return initialized && !forbiddenEntries.contains(entry);
    }

    // The reporter moves the unit's status through modifyAdStatusNoCode.
    private static void load(String unit) {
        String kind = kinds.get(unit);
        AdResponse response = new AdResponse("marketplace", "", new HashMap<String, String>(), unit, "");
        responses.put(unit, response);
        AdEventReporter.reportStartLoadAd(kind, unit, UUID.randomUUID().toString());
        AdEventReporter.reportNetReturnLoadAd(kind, unit, Collections.singletonList(response));
        AdEventReporter.recordDeliveredResponse(response);
        AdEventReporter.reportSuccLoadAd(kind, unit, response);
        if (AdEventReporter.REWARD_TYPE.equals(kind)) {
            RocketAdRewardedVideos.onLoaded(entries.get(unit));
        }
    }

    public static synchronized AdResponse getAdResponse(String adUnit) {
        return responses.get(adUnit);
    }

    public static synchronized void modifyAdStatusNoCode(String adUnit, JDAdStatus status, String placementId) {
        statuses.put(adUnit, status);
    }

    public static synchronized String getAdUnitMapping(String adUnit) {
        return entries.get(adUnit);
    }

    public static String getAdUnitPrice(String adUnit) {
        return adUnitPrices.get(adUnit);
    }

    /**
     * The status of every ad unit of this ad type, by ad unit id.
     */
    public static synchronized Map<String, String> getCacheStatus(String adUnit, String entry, String adType) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> unit : kinds.entrySet()) {
            if (unit.getValue().equals(adType)) {
                result.put(unit.getKey(), String.valueOf(statuses.get(unit.getKey())));
            }
        }
        return result;
    }
}
