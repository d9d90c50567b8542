/*
 * Implements the SDK operations behind the Unity bridge. trigger asks RuleManager which ad to
 * offer for a game event and returns an ad id from AdsManager.createAdsInfo. The game passes that
 * id back to getAdsStatus and showAds. showAds plays the ad and credits rewards through BfrClient,
 * while exchange and exchangeList submit and query exchange requests. Each asynchronous path
 * reports an integer code to its Callbacks interface and records an analytics event through
 * EventLogger. trigger fails fast unless RuleManager is initialized, and exchange and exchangeList
 * fail fast unless SdkBootstrap.initialized is set.
 */
package com.pririrel.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ads.manager.AdsConfig;
import com.ads.manager.AdsManager;
import com.ads.manager.RuleManager;
import com.ads.manager.SdkBootstrap;
import com.pririrel.network.BfrClient;
import com.pririrel.network.ResultCallback;
import com.pririrel.network.models.BFRTaskExchangeListData;
import com.pririrel.network.models.BFRTaskExchangeParams;
import com.pririrel.utils.AppUtils;
import com.pririrel.utils.DeviceInfo;
import com.pririrel.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SdkFacade {
    private static String logTag = "BFRSdk";


    public static void init(final Context context, final Callbacks.InitCallback callback) {
        Logger.debug(logTag, "run init");
        SdkBootstrap.initSdk(context, callback);
    }

    public static void trigger(final Context context, final String event, final Map<String, Object> gameData,
                               final Callbacks.TriggerCallback callback) {
        Logger.debug(logTag, String.format("run trigger, event=%s, data=%s", event, gameData));
        // returnData always holds eventName and is the map passed to the callback on every
        // outcome. Ad fields are added to it only when an ad type is chosen.
        final Map<String, Object> returnData = new HashMap<String, Object>();
        returnData.put("eventName", event);
        // When rules are not ready, the game event is still logged with user extras and game data.
        // Then a triggerFail event is logged and code 203 is reported synchronously, before any
        // rule runs.
        if (!RuleManager.instance.isInitialized()) {
            EventLogger.logEvent(event, new HashMap<String, Object>() {{
                put("userInfo", AdsConfig.getExtras());
                put("gameData", gameData);
            }});
            EventLogger.logEvent("triggerFail", new HashMap<String, Object>() {{
                put("gameEvent", event);
                put("errorMsg", "ruleManager no init");
            }});
            Logger.error(logTag, String.format("trigger fail, msg: %s, return: code=%s, data=%s", "ruleManager no init", 203, returnData));
            callback.onTrigger(203, returnData);
            return;
        }

        // 运行触发
        RuleManager.instance.triggerRule(event, gameData, new RuleManager.RuleCallback() {

            // Codes sent to the caller: 203 when AdsManager cannot build ad info, 201 when the
            // rule chose TYPE_NONE, 202 when an ad was chosen but hasAds is false, and 0 when the
            // ad is ready to show.
            @Override
            public void onAdsResult(String adsId, String adsType, String adsKind, final int status, final int price) {
                Logger.debug(logTag, String.format("runTriggerRule onFinished, adsType=%s, adsKind=%s, price=%s", adsType, adsKind, price));
                final AdsManager.AdsInfo adsInfo = AdsManager.INSTANCE.createAdsInfo(event, adsId, adsType, adsKind, status, price);
                if (adsInfo == null) {
                    EventLogger.logEvent("triggerFail", new HashMap<String, Object>() {{
                        put("gameEvent", event);
                        put("errorMsg", "get adsInfo null");
                    }});
                    Logger.error(logTag, String.format("trigger fail, msg: %s, return: code=%s, data=%s", "get adsInfo null", 203, returnData));
                    callback.onTrigger(203, returnData);
                } else {
                    if (AdsManager.AdsType.TYPE_NONE.equals(adsInfo.type)) {
                        EventLogger.logEventWithParam("triggerNoPlayAds", "gameEvent", event);
                        Logger.debug(logTag, String.format("trigger finish, code=%s, data=%s", 201, returnData));
                        callback.onTrigger(201, returnData);
                    } else {
                        returnData.put("id", adsInfo.id);
                        returnData.put("type", adsInfo.type);
                        // The returned price is adsInfo.reward, not the raw price argument; the
                        // analytics event below logs the raw price instead.
                        returnData.put("price", adsInfo.reward);
                        returnData.put("kind", adsInfo.kind);
                        int code;
                        String eventName;
                        if (adsInfo.hasAds) {
                            eventName = "triggerSuccess";
                            code = 0;
                        } else {
                            eventName = "triggerNoAdsFill";
                            code = 202;
                        }

                        EventLogger.logEvent(eventName, new HashMap<String, Object>() {{
                            put("id", adsInfo.id);
                            put("gameEvent", event);
                            put("adsType", adsType);
                            put("adsKind", adsKind);
                            put("price", price);
                        }});
                        Logger.debug(logTag, String.format("trigger finish, code=%s, data=%s", code, returnData));
                        callback.onTrigger(code, returnData);
                    }

                }
            }

            // Rule errors use the same code 203 as the not-initialized case, and the message
            // appears only in the log and the triggerFail event.
            @Override
            public void onError(final String msg) {
                EventLogger.logEvent("triggerFail", new HashMap<String, Object>() {{
                    put("gameEvent", event);
                    put("errorMsg", msg);
                }});
                Logger.error(logTag, String.format("trigger fail, msg: %s, return: code=%s, data=%s", msg, 203, returnData));
                callback.onTrigger(203, returnData);
            }
        });
    }

    /**
     * The same mapping is exposed to Unity unchanged, so these three values are what the game
     * sees.
     */
    public static int getAdsStatus(final String adsId) {
        AdsManager.AdsInfo adsInfo = AdsManager.INSTANCE.getAdsInfo(adsId);
        if (adsInfo == null) {
            return 1000;
        } else if (adsInfo.hasAds) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Outcomes reach the caller as 0 after completion, 301 when cancelled and 302 on failure. Only
     * the failure case has null data, because no AdsInfo is available there.
     */
    public static void showAds(final Context context, final String adsId, final Callbacks.ShowAdsCallback callback) {
        EventLogger.logEventWithParam("callShowAds", "adsId", adsId);
        Logger.debug(logTag, String.format("run showAds, adsId=%s", adsId));
        AdsManager.INSTANCE.showAds(adsId, new AdsManager.AdsCallback() {
            @Override
            public void onComplete(final AdsManager.AdsInfo adsInfo) {
                EventLogger.logEvent("showAdsComplete", new HashMap<String, Object>() {{
                    put("gameEvent", adsInfo.event);
                    put("adsEntrance", adsInfo.entrance);
                    put("adsId", adsId);
                    put("adsType", adsInfo.type);
                    put("adsKind", adsInfo.kind);
                }});
                Map<String, Object> returnData = new HashMap<String, Object>();
                returnData.put("eventName", adsInfo.event);
                returnData.put("type", adsInfo.type);
                // Finish rules run for every completed ad, before any reward is credited and
                // before the game is notified.
                RuleManager.instance.runAdsFinishRule(adsInfo);
                // Only TYPE_EXCITATION ads credit a reward. KIND_EMPTY goes through
                // addRewardAmount and every other kind through addRewardAdVideo, both with
                // adsInfo.reward as the amount.
                if (AdsManager.AdsType.TYPE_EXCITATION.equals(adsInfo.type)) {
                    // 激励视频，添加用户金额
                    if (AdsManager.AdsKind.KIND_EMPTY.equals(adsInfo.kind)) {
                        // 兜底广告
                        BfrClient.getInstance().addRewardAmount(adsInfo.event, adsInfo.reward, true, null);
                    }  else {
                        BfrClient.getInstance().addRewardAdVideo(adsInfo.event, adsInfo.reward, null);
                    }
                }
                Logger.debug(logTag, "showAds onCompleted, return Success, data=" + returnData);
                // Success is reported right after the reward requests are issued, without waiting
                // for them, since both pass a null callback.
                callback.onShowAds(0, returnData);
            }

            @Override
            public void onCancel(final AdsManager.AdsInfo adsInfo) {
                Map<String, Object> returnData = new HashMap<String, Object>();
                returnData.put("eventName", adsInfo.event);
                returnData.put("type", adsInfo.type);
                EventLogger.logEvent("showAdsCancel", new HashMap<String, Object>() {{
                    put("gameEvent", adsInfo.event);
                    put("adsEntrance", adsInfo.entrance);
                    put("adsId", adsId);
                    put("adsType", adsInfo.type);
                    put("adsKind", adsInfo.kind);
                }});
                Logger.debug(logTag, "showAds onCancel, return Uncomplete, data=" + returnData);
                callback.onShowAds(301, returnData);
            }

            @Override
            public void onFailed(String msg) {
                EventLogger.logEvent("showAdsFail", new HashMap<String, Object>() {{
                    put("adsId", adsId);
                    put("msg", msg);
                }});
                Logger.error(logTag, "showAds fail, msg=" + msg);
                callback.onShowAds(302, null);
            }
        });
    }

    /**
     * Empty extras are returned as null, the same as missing ones, so callers only need to check
     * for null.
     */
    public static Map<String, Object> getUserInfo() {
        Map<String, Object> extras = AdsConfig.getExtras();
        if (extras == null || extras.size() == 0) {
            return null;
        }
        return extras;
    }

    /**
     * The online config map follows the same empty-to-null rule, and openTermsPage relies on it.
     */
    public static Map<String, Object> getOnlineParams() {
        Map<String, Object> onlineParams = AdsConfig.getConfigMap();
        if (onlineParams == null || onlineParams.size() == 0) {
            return null;
        }
        return onlineParams;
    }

    public static List<Map<String, Object>> getTaskList() {
        List<Map<String, Object>> taskList = AdsConfig.getAdList();
        if (taskList == null || taskList.size() == 0) {
            return null;
        }
        return taskList;
    }

    /**
     * Codes: 1 when the SDK is not initialized, 403 for a malformed or over-long account, 402 when
     * the app version differs from the configured one, 401 when the request fails, and 0 on
     * success.
     */
    public static void exchange(final Context context, final String originAccount, final String taskId, final Callbacks.ExchangeCallback callback) {
        Logger.debug(logTag, String.format("run exchange, ppAccount=%s, taskId=%s", originAccount, taskId));

        // 检查sdk是否初始化
        if (!SdkBootstrap.initialized) {
            callback.onExchange(1);
            return;
        }
        // Logged before validation, so rejected attempts are recorded too, with the untrimmed
        // account.
        EventLogger.logEvent("exchange", new HashMap<String, Object>() {{
            put("taskId", taskId == null ? "" : taskId);
            put("ppAccount", originAccount);
        }});


        // 去掉账户的前后空格，再进行校验
        String ppAccount = originAccount.trim();
        boolean isValid = Pattern.matches("^[^\\s]+@[^\\s]+[.][^\\s]+$", ppAccount);
        // The 100-character limit applies to the trimmed value, so surrounding spaces do not
        // count.
        if (!isValid || ppAccount.length() > 100) {
            // 账户不符合规范，终止请求
            callback.onExchange(403);
            return;
        }

        // 检查当前版本和游戏最新版本是否一致，不一致，拒绝兑换，并显示弹框提示用户进行更新
        Object version = AdsConfig.getConfigMap().get("currentVersion");
        final DeviceInfo deviceInfo = DeviceInfo.getFinger(context);
        // The check is skipped when currentVersion is absent. Otherwise the value's string form
        // must equal getSelfvc() exactly; for example, a config value of 12 becomes "12" and
        // matches only that string.
        if (version != null && !String.valueOf(version).equals(deviceInfo.getSelfvc())) {
            // Code 402 is reported before the dialog appears. AlertDialog needs an Activity
            // context, which the Unity bridge supplies through currentActivity. OK opens the app
            // store for deviceInfo.getSelfpn(), and Cancel just closes the dialog.
            callback.onExchange(402);
            new AlertDialog.Builder(context)
                    .setTitle("Notice")
                    .setMessage("If you want to redeem, please update to the latest version.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AppUtils.openAppStore(context, deviceInfo.getSelfpn());
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .show();
            return;
        }

        // 调用接口触发提现
        BFRTaskExchangeParams params = new BFRTaskExchangeParams();
        // The trimmed account is sent, not the original one that was logged above.
        params.ppAccount = ppAccount;
        params.taskId = taskId;
        BfrClient.getInstance().exchangeTask(params, new ResultCallback<Object>() {
            @Override
            public void onResult(Throwable throwable, Object o) {
                // Any throwable maps to 401, and the callback runs before the exchangeFailed event
                // is logged.
                if (throwable != null) {
                    callback.onExchange(401);
                    EventLogger.logEvent("exchangeFailed", new HashMap<String, Object>() {{
                        put("taskId", taskId == null ? "" : taskId);
                        put("errorMsg", throwable.getMessage());
                    }});
                } else {
                    EventLogger.logEventWithParam("exchangeSuccess", "taskId", taskId == null ? "" : taskId);
                    callback.onExchange(0);
                }
            }
        });
    }

    /**
     * Codes: 1 when the SDK is not initialized, 1000 when the query fails, and 0 with the returned
     * list on success.
     */
    public static void exchangeList(final String taskId, final Callbacks.ExchangeListCallback callback) {
        if (!SdkBootstrap.initialized) {
            callback.onExchangeList(1, null);
            return;
        }
        // A null taskId is logged as an empty string but passed to the query unchanged.
        EventLogger.logEventWithParam("exchangeList", "taskId", taskId == null ? "" : taskId);
        BfrClient.getInstance().queryTaskExchangeList(taskId, new ResultCallback<List<BFRTaskExchangeListData>>() {
            @Override
            public void onResult(Throwable throwable, List<BFRTaskExchangeListData> exchanges) {
                if (throwable != null) {
                    callback.onExchangeList(1000, null);
                } else {
                    if (exchanges != null) {
                        callback.onExchangeList(0, exchanges);
                    }
                }
            }
        });
    }

    public static void openWebPage(Context context, String url) {
        Logger.debug(logTag, "call openWebPage, url=" + url);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK lets this start an activity from any Context, including a
        // non-Activity one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开条款页面地址
     */
    public static void openTermsPage(Context context) {
        Logger.debug(logTag, "call openTermsPage");
        // Returns silently when config is empty or has no termsUrl. termsUrl must be a String, or
        // the cast throws ClassCastException.
        Map<String, Object> onlineParam = getOnlineParams();
        if (onlineParam == null) return;
        Object termsUrl = onlineParam.get("termsUrl");
        if (termsUrl == null) return;
        openWebPage(context, (String) termsUrl);
    }
}
