/*
 * Two entry points run in order during app start. initApplication synchronously sets up the
 * settings, the base-log analytics, the channel id, the ad SDK and a lifecycle forwarder. initSdk
 * chains three asynchronous steps, each started from the previous one's callback: the device
 * fingerprint, the shield check and the init request. Each of its three shown outcomes calls
 * callback.onInit exactly once; if the fingerprint never completes, onInit is never called.
 */
package com.ads.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ads.bridge.AdRocketBridge;
import com.base.channel.ChannelUtils;
import com.base.log.config.AdConfigBuilder;
import com.pririrel.network.BfrClient;
import com.pririrel.network.ConfigStore;
import com.pririrel.network.ResultCallback;
import com.pririrel.network.models.BFRInitData;
import com.pririrel.network.models.BFRInitParams;
import com.pririrel.sdk.Callbacks;
import com.pririrel.sdk.EventLogger;
import com.pririrel.sdk.code.BaseCodes;
import com.pririrel.sdk.code.CoreCodes;
import com.pririrel.utils.DeviceInfo;
import com.pririrel.utils.Logger;

import java.util.Map;

/**
 * Application start and SDK init: settings, analytics, ad SDK and lifecycle forwarding first,
 * then the shield check and the BFR init request whose reply fills AdsConfig and the rules.
 */
public class SdkBootstrap {
    /**
     * Log tag of both failure messages in initSdk.
     */
    private static final String TAG = "SdkBootstrap";

    /**
     * Set once the init reply has been stored and the rules are loaded.
     */
    public static boolean initialized = false;

    public static void initApplication(Application application) {
        // Runs before the AdsConfig getters below read the cpId, gameId and log URL.
        AdsConfig.initConfig(application);
        // Fully qualified because the EventLogger imported from com.pririrel.sdk, used in initSdk,
        // is a different class with the same name.
        com.base.log.EventLogger.init(application,
                AdConfigBuilder.create(AdsConfig.getCpId(application), AdsConfig.getGameId(application))
                        .setLogUrl(AdsConfig.getLogUrl(application)));
        // The same channel id goes both to AdsConfig and to the network layer's ConfigStore.
        AdsConfig.setChannelId(ChannelUtils.getChannelId(application));
        ConfigStore.getInstance().setChannel(ChannelUtils.getChannelId(application));
        // The ad SDK is set up before the lifecycle hook, and the hook only sees activity events
        // that happen after it is registered.
        AdRocketBridge.initSdk(application);
        // Start, resume, pause, stop and destroy are passed to the bridge; create and save-state
        // are ignored.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AdRocketBridge.onStart(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AdRocketBridge.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AdRocketBridge.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AdRocketBridge.onStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AdRocketBridge.onDestroy(activity);
            }
        });
    }

    /**
     * A shield refusal answers CoreCodes.CODE_CORE and a failed init request
     * BaseCodes.CODE_BASE_ERROR; 0 once the reply is stored.
     */
    public static void initSdk(final Context context, final Callbacks.InitCallback callback) {
        DeviceInfo.getFinger(context).complete(context, new DeviceInfo.OnCompleteListener() {
            @Override
            public void onComplete(DeviceInfo finger) {
                // The init request is sent only after the shield reports success; its onError ends
                // the flow without any request.
                ShieldManager.init(context, new ShieldManager.Callback() {
                    @Override
                    public void onSuccess(String desc) {
                        // Built inside the shield callback, so getFinger is read after its
                        // complete step has finished.
                        BFRInitParams params = new BFRInitParams();
                        params.cpId = AdsConfig.getCpId(context);
                        params.gameId = AdsConfig.getGameId(context);
                        params.pn = context.getPackageName();
                        params.puid = ChannelUtils.getPuid(context);
                        params.deviceInfo = DeviceInfo.getFinger(context).toMap();
                        BfrClient.getInstance().init(params, new ResultCallback<BFRInitData>() {
                            @Override
                            public void onResult(Throwable error, BFRInitData data) {
                                // A transport error and an empty body share this path; msg is
                                // "data null" when there is no Throwable.
                                if (error != null || data == null) {
                                    String msg = error == null ? "data null" : error.getMessage();
                                    EventLogger.logEventWithParam("initFail", "errorMsg", msg);
                                    Logger.error(TAG, "init fail, msg: " + msg);
                                    callback.onInit(BaseCodes.CODE_BASE_ERROR);
                                    return;
                                }
                                // The reply is stored before the rules and the flag, so code that
                                // checks initialized finds AdsConfig already filled.
                                AdsConfig.setExtras(data.userInfo);
                                AdsConfig.setConfigMap(data.onlineParams);
                                AdsConfig.setAdList(data.taskList);
                                // A missing onlineParams, a missing "rules" key or a non-map value
                                // all lead to init(null), which RuleManager turns into an empty
                                // map, so every event then gets type none.
                                Object rules = data.onlineParams == null ? null : data.onlineParams.get("rules");
                                // Unchecked cast; the keys of a JSON object read by Gson are
                                // strings.
                                RuleManager.instance.init(rules instanceof Map ? (Map<String, Object>) rules : null);
                                initialized = true;
                                EventLogger.logEvent("initSuccess", null);
                                callback.onInit(0);
                            }
                        });
                    }

                    @Override
                    public void onError(String message) {
                        // Logged under the same "initFail" event as request failures; only the
                        // code passed to onInit tells the two apart.
                        EventLogger.logEventWithParam("initFail", "errorMsg", message);
                        Logger.error(TAG, "shield fail, msg: " + message);
                        callback.onInit(CoreCodes.CODE_CORE);
                    }
                });
            }
        });
    }
}
