package com.ads.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks the ad for a game event from the "rules" online param: event -> {adsId, adsType,
 * adsKind, price, maxTimes}. Finished ads are counted per event for maxTimes.
 */
public class RuleManager {
    public static RuleManager instance = new RuleManager();

    private Map<String, Object> rules;
    private final Map<String, Integer> finishedCounts = new HashMap<>();

    public interface RuleCallback {
        /**
         * status is an AdsManager.AdsStatus value; price is the reward the game sees.
         */
        void onAdsResult(String adsId, String adsType, String adsKind, int status, int price);

        void onError(String msg);
    }

    public boolean isInitialized() {
        return rules != null;
    }

    public void init(Map<String, Object> rules) {
        this.rules = rules == null ? new HashMap<String, Object>() : rules;
    }

    /**
     * An event with no rule gets type "none"; a rule without adsType or adsKind is an error.
     */
    public void triggerRule(String event, Map<String, Object> gameData, RuleCallback callback) {
        Object rule = rules.get(event);
        if (!(rule instanceof Map)) {
            callback.onAdsResult(null, AdsManager.AdsType.TYPE_NONE, null, AdsManager.AdsStatus.STATUS_CHECK, 0);
            return;
        }
        Map<?, ?> ruleMap = (Map<?, ?>) rule;
        Object adsType = ruleMap.get("adsType");
        Object adsKind = ruleMap.get("adsKind");
        if (adsType == null || adsKind == null) {
            callback.onError("invalid rule of event " + event);
            return;
        }
        int maxTimes = intValue(ruleMap.get("maxTimes"));
        Integer finished = finishedCounts.get(event);
        int status = maxTimes > 0 && finished != null && finished >= maxTimes
                ? AdsManager.AdsStatus.STATUS_MAX_TIMES : AdsManager.AdsStatus.STATUS_CHECK;
        Object adsId = ruleMap.get("adsId");
        callback.onAdsResult(adsId == null ? null : adsId.toString(), adsType.toString(), adsKind.toString(),
                status, intValue(ruleMap.get("price")));
    }

    public void runAdsFinishRule(AdsManager.AdsInfo adsInfo) {
        Integer finished = finishedCounts.get(adsInfo.event);
        finishedCounts.put(adsInfo.event, finished == null ? 1 : finished + 1);
    }

    private static int intValue(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
