/*
 * Static entry points for the Unity side. Each method logs the call and forwards it to SdkFacade,
 * passing UnityPlayer.currentActivity where a context is needed. Asynchronous results are wrapped
 * by buildResult into a JSON object with a code and optional data. They are then sent with
 * UnityPlayer.UnitySendMessage to the BFRManager object, on a method named after the operation.
 * Synchronous getters serialize the facade's map or list to JSON and return it directly as a
 * string.
 */
package com.pririrel.sdk;

import com.pririrel.network.models.BFRTaskExchangeListData;
import com.pririrel.utils.JsonUtils;
import com.pririrel.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BFRUnityPlugin implements PluginMarker {
    private static String TAG = "BFRUnityPlugin";
    /**
     * Name of the Unity GameObject that receives every UnitySendMessage from this class.
     */
    private static final String UNITY_CLASS = "BFRManager";

    /**
     * Leaves the data key out when data is null. For example, init's result becomes an object
     * holding only code, and a showAds failure (302 with null data) does too.
     */
    private static String buildResult(int code, Object data) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", code);
        if (data != null) {
            map.put("data", data);
        }
        return JsonUtils.toJson(map);
    }

    public static void init() {
        Logger.info(TAG, "call init");
        SdkFacade.init(UnityPlayer.currentActivity, new Callbacks.InitCallback() {
            @Override
            public void onInit(int code) {
                String result = buildResult(code, null);
                Logger.debug(TAG, "onInitFinished, data: " + result);
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "onInitFinished", result);
            }
        });
    }

    public static void trigger(String event, String jsonParams) {
        Logger.info(TAG, "call trigger");
        // The parsed map goes to the facade as gameData. When rules are not yet initialized, it is
        // also logged with the event.
        Map<String, Object> map = JsonUtils.fromJson(jsonParams);
        SdkFacade.trigger(UnityPlayer.currentActivity, event, map, new Callbacks.TriggerCallback() {
            @Override
            public void onTrigger(int code, Map<String, Object> map) {
                String result = buildResult(code, map);
                Logger.debug(TAG, "onTriggerFinished, data: " + result);
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "onTriggerFinished", result);
            }
        });
    }

    /**
     * Returns the facade's status synchronously instead of messaging Unity: 0 when the ad is
     * ready, 1 when it is not, and 1000 when no info exists for the id.
     */
    public static int getAdsStatus(String adsId) {
        Logger.info(TAG, "call getAdsStatus");
        return SdkFacade.getAdsStatus(adsId);
    }

    public static void showAds(String adsId) {
        Logger.info(TAG, "call showAds");
        SdkFacade.showAds(UnityPlayer.currentActivity, adsId, new Callbacks.ShowAdsCallback() {
            @Override
            public void onShowAds(int code, Map<String, Object> map) {
                String result = buildResult(code, map);
                Logger.debug(TAG, "onShowAdsFinished, data: " + result);
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "onShowAdsFinished", result);
            }
        });
    }

    /**
     * Unity's onExchange receives only a code; SdkFacade.exchange defines the values, including
     * 402, which also shows an update dialog on the current activity.
     */
    public static void exchange(String originAccount, String taskId) {
        Logger.info(TAG, "call exchange");
        SdkFacade.exchange(UnityPlayer.currentActivity, originAccount, taskId, new Callbacks.ExchangeCallback() {
            @Override
            public void onExchange(int code) {
                Logger.debug(TAG, "onExchange, code: " + code);
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "onExchange", buildResult(code, null));
            }
        });
    }

    /**
     * On success the exchange records are serialized under data; on failure or before init, data
     * is omitted and only the code is sent.
     */
    public static void exchangeList(String taskId) {
        Logger.info(TAG, "call exchangeList");
        SdkFacade.exchangeList(taskId, new Callbacks.ExchangeListCallback() {
            @Override
            public void onExchangeList(int code, List<BFRTaskExchangeListData> data) {
                String result = buildResult(code, data);
                Logger.debug(TAG, "onExchangeList, data=" + result);
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "onExchangeList", result);
            }
        });
    }

    /**
     * The facade returns null for missing or empty extras, so in that case Unity gets whatever
     * JsonUtils produces for null.
     */
    public static String getUserInfo() {
        Logger.info(TAG, "call getUserInfo");
        String result = JsonUtils.toJson(SdkFacade.getUserInfo());
        Logger.debug(TAG, "getUserInfo, result=" + result);
        return result;
    }

    public static String getOnlineParams() {
        Logger.info(TAG, "call getOnlineParams");
        String result = JsonUtils.toJson(SdkFacade.getOnlineParams());
        Logger.debug(TAG, "getOnlineParams, result=" + result);
        return result;
    }

    /**
     * Empty and missing task lists both arrive here as null, in the same way as getUserInfo.
     */
    public static String getTaskList() {
        Logger.info(TAG, "call getTaskList");
        String result = JsonUtils.toJson(SdkFacade.getTaskList());
        Logger.debug(TAG, "getTaskList, result=" + result);
        return result;
    }

    /**
     * The URL is opened through an ACTION_VIEW intent started from the current Unity activity.
     */
    public static void openWebPage(String url) {
        Logger.info(TAG, "call openWebPage");
        SdkFacade.openWebPage(UnityPlayer.currentActivity, url);
    }

    public static void openTermsPage() {
        Logger.info(TAG, "call openTermsPage");
        SdkFacade.openTermsPage(UnityPlayer.currentActivity);
    }
}
