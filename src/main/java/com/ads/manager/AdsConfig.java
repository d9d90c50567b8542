/*
 * Holds ad configuration in static fields. Most identifiers are read lazily from ConfigurationUtil
 * on first request and cached. A missing value raises a RuntimeException at that first request
 * instead of returning empty. initConfig runs these loaders up front. The remaining data, such as
 * the config map, extras, ad list and timestamps, is filled in by callers through plain setters.
 */
package com.ads.manager;

import android.content.Context;

import com.base.util.StringUtils;
import com.pririrel.utils.ConfigurationUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsConfig {
    /**
     * Stays at -1 until setLastFetchTime is called.
     */
    private static long lastFetchTime = -1;
    private static String channelId;
    private static String gameId;
    private static boolean debug;
    private static String cpId;
    private static String logUrl;
    private static String domain;
    private static String buglyKey;
    private static String key;
    private static String bfrUrl;
    private static long lastUpdate;
    private static List<Map<String, Object>> adConfigs;
    private static Map<String, Object> extras;
    /**
     * Starts as an empty map, so getConfigValue works before setConfigMap is called.
     */
    private static Map<String, Object> configMap = new HashMap<String, Object>();


    /**
     * Each loader throws if its value is missing, so the first missing entry in this order stops
     * the rest. The channel id is not loaded here.
     */
    public static void initConfig(Context context) {
        cpId = getCpId(context);
        gameId = getGameId(context);
        domain = getDomain(context);
        logUrl = getLogUrl(context);
        bfrUrl = loadBfrUrl(context);
        buglyKey = getBuglyKey(context);
    }

    /**
     * Returns "" when the map was set to null or the key is absent. Any other value is turned into
     * text with toString, so an Integer 3 becomes "3".
     */
    public static String getConfigValue(String key) {
        if (getConfigMap() == null) {
            return "";
        }
        Object value = getConfigMap().get(key);
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    public static String getBuglyKey(Context ctx) {
        // Configuration is read only while the cached value is empty. Once a value is found, it is
        // kept for the life of the process.
        if (StringUtils.isEmpty(buglyKey)) {
            buglyKey = ConfigurationUtil.getString(ConfigurationUtil.ConfigName.KEY_BUGLY, ctx);
        }
        if (StringUtils.isEmpty(buglyKey)) {
            throw new RuntimeException("BFR init error,buglyKey is emtpy");
        }
        return buglyKey;
    }

    /**
     * If decoding fails, the stack trace is printed and the field keeps its old value. The decode
     * is then tried again on the next call, because the empty check repeats.
     */
    public static String getKey() {
        if (StringUtils.isEmpty(key)) {
            try {
                // stored reversed; decoded and stripped of its first four characters
                String str = "=s0QClTQDdjRwgjMEljQGBzQCZUQ";
                StringBuilder builder = new StringBuilder(str);
                String reverse = builder.reverse().toString();
                key = com.base.util.Base64.decode(reverse, "utf-8").substring(4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return key;
    }

    public static String getLogUrl(Context context) {
        if (StringUtils.isEmpty(logUrl)) {
            logUrl = ConfigurationUtil.getString(ConfigurationUtil.ConfigName.KEY_LOG_URL, context);
        }
        if (StringUtils.isEmpty(logUrl)) {
            throw new RuntimeException("BFR init error,logUrl is emtpy");
        }
        return logUrl;
    }

    /**
     * Does not load anything. It returns null until loadBfrUrl or initConfig has run.
     */
    public static String getBfrUrl() {
        return bfrUrl;
    }

    /**
     * Loads on first call and caches the result, throwing when configuration has no value.
     * getBfrUrl only reads what this method stored.
     */
    public static String loadBfrUrl(Context context) {
        if (StringUtils.isEmpty(bfrUrl)) {
            bfrUrl = ConfigurationUtil.getString(ConfigurationUtil.ConfigName.KEY_BFR_URL, context);
        }
        if (StringUtils.isEmpty(bfrUrl)) {
            throw new RuntimeException("BFR init error,bfrUrl is emtpy");
        }
        return bfrUrl;
    }

    public static String getDomain(Context context) {
        if (StringUtils.isEmpty(domain)) {
            domain = ConfigurationUtil.getString(ConfigurationUtil.ConfigName.KEY_DOMAIN, context);
        }
        if (StringUtils.isEmpty(domain)) {
            throw new RuntimeException("BFR init error,domain is emtpy");
        }
        return domain;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        AdsConfig.debug = debug;
    }

    /**
     * Works like the other loaders. A value set through setCpId before the first call means
     * configuration is never read.
     */
    public static String getCpId(Context context) {
        if (StringUtils.isEmpty(cpId)) {
            cpId = ConfigurationUtil.getString(ConfigurationUtil.ConfigName.KEY_CPID, context);
        }

        if (StringUtils.isEmpty(cpId)) {
            throw new RuntimeException("BFR init error,cpId is emtpy");
        }

        return cpId;
    }

    /**
     * A non-empty value set here takes priority over configuration, because getCpId reads
     * configuration only while the field is empty.
     */
    public static void setCpId(String cpId) {
        AdsConfig.cpId = cpId;
    }

    public static String getGameId(Context context) {
        if (StringUtils.isEmpty(gameId)) {
            gameId = ConfigurationUtil.getString(ConfigurationUtil.ConfigName.KEY_GAMEID, context);
        }

        if (StringUtils.isEmpty(gameId)) {
            throw new RuntimeException("BFR init error,gameId is emtpy");
        }

        return gameId;
    }

    public static void setGameId(String gameId) {
        AdsConfig.gameId = gameId;
    }

    /**
     * Set only through setChannelId. AdRocketBridge.initSdk takes its channel from ChannelUtils
     * instead.
     */
    public static String getChannelId() {
        return channelId;
    }

    public static void setChannelId(String channelId) {
        AdsConfig.channelId = channelId;
    }

    public static long getLastUpdate() {
        return lastUpdate;
    }

    public static void setLastUpdate(long lastUpdate) {
        AdsConfig.lastUpdate = lastUpdate;
    }

    /**
     * Returns the stored map itself, so changes made by the caller are seen by getConfigValue.
     */
    public static Map<String, Object> getConfigMap() {
        return configMap;
    }

    public static Map<String, Object> getExtras() {
        return extras;
    }

    public static List<Map<String, Object>> getAdList() {
        return adConfigs;
    }

    public static void setConfigMap(Map<String, Object> configMap) {
        AdsConfig.configMap = configMap;
    }

    public static void setExtras(Map<String, Object> extras) {
        AdsConfig.extras = extras;
    }

    public static void setAdList(List<Map<String, Object>> adConfigs) {
        AdsConfig.adConfigs = adConfigs;
    }

    public static long getLastFetchTime() {
        return lastFetchTime;
    }

    public static void setLastFetchTime(long lastFetchTime) {
        AdsConfig.lastFetchTime = lastFetchTime;
    }
}
