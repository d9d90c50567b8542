/*
 * Static entry points for the game: ad SDK initialization, event logging setup, main-thread
 * dispatch, and rewarded, interstitial, native and banner ad calls. It also provides listener
 * adapters and activity lifecycle forwarding. Each init path configures settings and logging, then
 * reaches initAds, which installs the event forwarder and requests the AB setting for the place id
 * "cpid_gameid". The public initSDK and initSDKForMars request that setting a second time
 * afterwards. Shared static state includes useUpltv, which makes the has/show/lifecycle calls
 * return false or do nothing, and game listeners that the adapters read at callback time.
 */
package com.adsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.talriza.common.RocketAd;
import com.talriza.common.RocketAdReward;
import com.talriza.mobileads.JDBannerManager;
import com.talriza.mobileads.RocketAdErrorCode;
import com.talriza.mobileads.RocketAdInterstitial;
import com.talriza.mobileads.RocketAdRewardedVideoListener;
import com.talriza.mobileads.RocketAdRewardedVideoManager;
import com.talriza.mobileads.RocketAdRewardedVideos;
import com.talriza.nativeads.RocketAdNative;
import com.base.adid.PuidProvider;
import com.base.channel.ChannelUtils;
import com.base.settings.SdkSettings;
import com.base.log.EventLogger;
import com.base.log.config.AdConfigBuilder;
import com.galvono.AdEventReporter;
import com.galvono.JDAdMasterManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdRocketSDK {

    /**
     * Read once, when the class initializes, from AdEventReporter.sdkVersion.
     */
    public static String InterFaceSDKVersion = com.galvono.AdEventReporter.sdkVersion;

    public static boolean isHaiwai = true;

    /**
     * Held statically so the adapters registered with the library pick up whatever listener is
     * current when each event fires.
     */
    private static AdRocketRewardedVideoListener mSuperEraRewardedVideoListener;
    private static AdRocketInterstitial.AdRocketInterstitialAdListener mSuperEraInterstitialAdListener;

    /**
     * When true, hasInterstitial and showInterstitialAd log each call and its result.
     */
    public static boolean db = false;

    /**
     * When true, the rewarded and interstitial has/show calls report false or skip work, and
     * lifecycle forwarding is skipped. The native and banner calls ignore it.
     */
    public static boolean useUpltv = false;

    /**
     * Read through getUPltvGameEntry, which substitutes a fixed placeholder when this is null or
     * empty.
     */
    public static String upltvShowingEntry = "";

    public static boolean hasTagResult = false;

    public static HashMap<String, RocketAdInterstitial> mapInterstitial = new HashMap<String, RocketAdInterstitial>();

    private static Thread mainThread;
    private static Handler mainHandler;

    static {
        // Captured once in the static initializer, so isOnMainThread is a plain reference
        // comparison. The handler is bound to the main looper.
        mainThread = Looper.getMainLooper().getThread();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static boolean isOnMainThread() {
        return (mainThread == Thread.currentThread());
    }

    /**
     * Already on the main thread, the runnable runs inline and finishes before this returns. From
     * another thread it is posted and runs later, so the caller must not expect its effects on
     * return.
     */
    public static void runOnMainThread(Runnable run) {
        if (isOnMainThread()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    /**
     * Always posts, even from the main thread. The delay is in milliseconds.
     */
    public static void runOnMainThread(Runnable run, long delay) {
        mainHandler.postDelayed(run, delay);
    }

    /**
     * Gets the puid from ChannelUtils and runs initAdsLog with it, which fetches the AB setting
     * once. It then fetches again using the puid from AdEventReporter.getPuidFromBase, so two
     * requests go out, each with its own id. Example: cpid "12" and gameid "34" give place id
     * "12_34".
     */
    public static void initSDK(Context context, String cpid, String gameid) {
        String puid = ChannelUtils.getPuid(context);
        Log.e("LManager", "puid from com.jdtech.jmdata.id.Puid.getPuid:" + puid);
        initAdsLog(context, cpid, gameid, puid);
        Log.i("RocketSDK", "initSDK without puid--InterFaceSDKVersion:" + InterFaceSDKVersion);
        String basePuid = AdEventReporter.getPuidFromBase(context);
        String pkPlaceId = cpid + "_" + gameid;
        RocketAd.getAbSettingFromServer(pkPlaceId, basePuid, context);
    }

    /**
     * The caller's puid is set on AdEventReporter before logging starts. The AB fetch runs inside
     * initAds and again here with the same puid.
     */
    public static void initSDK(Context context, String cpid, String gameid, String puid) {
        AdEventReporter.setPuid(puid);
        Log.i("LManager", "initSDK with puid:" + puid + "--InterFaceSDKVersion:" + InterFaceSDKVersion);
        initAdsLog(context, cpid, gameid, puid);
        String pkPlaceId = cpid + "_" + gameid;
        RocketAd.getAbSettingFromServer(pkPlaceId, puid, context);
    }

    /**
     * Sets the JDAdMasterManager host before the logging init, then repeats the AB fetch the same
     * way as the other initSDK overloads.
     */
    public static void initSDKForMars(Context context, String cpid, String gameid, String puid, String host) {
        AdEventReporter.setPuid(puid);
        Log.i("LManager", "initSDK with puid:" + puid + "--InterFaceSDKVersion:" + InterFaceSDKVersion);
        JDAdMasterManager.setHost(host);
        initAdsLogForMars(context, cpid, gameid, puid, host);
        String pkPlaceId = cpid + "_" + gameid;
        RocketAd.getAbSettingFromServer(pkPlaceId, puid, context);
    }

    /**
     * Unlike initAdsLog, this sets no SdkSettings app key or device id and does not call
     * EventLogger.init. It only stores the idfa and runs initAds with a forwarder to EventLogger.
     */
    public static void initAdsLogForMars(Context context, String cpid, String gameid, String puid, String host) {
        Log.i("LManager", "JinitAdsLog--cpid:" + cpid + "---gameid:" + gameid);
        PuidProvider.getInstance(context).fetchPuid(context, new PuidProvider.AdsClientCallback() {
            @Override
            public void onPuidReady(PuidProvider puidProvider) {
                // The idfa is stored only when the provider and its value are non-null and the
                // value is not the literal "NULL"; otherwise the setting is left as it was. The
                // callback may run after this method has returned.
                if (puidProvider == null || puidProvider.getIdfa() == null ||
                        puidProvider.getIdfa().equals("NULL")) {

                } else {
                    SdkSettings.getInstance().putValue("idfa", puidProvider.getIdfa());
                }
            }
        });
        Log.i("LManager", "JinitAdsLog--cpid:" + cpid + "---gameid:" + gameid);
        String placeid = cpid + "_" + gameid;
        initAds(context, placeid, puid, new RocketAd.AdsEventInterface() {
            @Override
            public void onEvent(String eventName, Map map) {
                EventLogger.logEvent(eventName, map);
            }
        });
        Log.i("LManager", "JMData init success");
    }

    public static void initAdsLog(Context context, String cpid, String gameid, String puid) {
        Log.i("LManager", "JinitAdsLog--cpid:" + cpid + "---gameid:" + gameid);
        // The app key is the same "cpid_gameid" string that is passed to initAds below as the
        // place id.
        SdkSettings.getInstance().setAppKey(context, cpid + "_" + gameid);
        SdkSettings.getInstance().putValue("sdk_version", Integer.toString(1));
        SdkSettings.getInstance().putValue("cp_content_version", "1");
        // The device id stored here is the puid argument as given, before any async idfa lookup
        // finishes.
        SdkSettings.getInstance().putValue("device-id", puid);
        PuidProvider.getInstance(context).fetchPuid(context, new PuidProvider.AdsClientCallback() {
            @Override
            public void onPuidReady(PuidProvider puidProvider) {
                if (puidProvider == null || puidProvider.getIdfa() == null ||
                        puidProvider.getIdfa().equals("NULL")) {

                } else {
                    SdkSettings.getInstance().putValue("idfa", puidProvider.getIdfa());
                }
            }
        });
        // The logger is configured before initAds installs the listener that forwards library
        // events to EventLogger.logEvent.
        EventLogger.init(context,
                AdConfigBuilder.create(cpid, gameid)
                        .setLogUrl("https://light-client-log.example/clientlog/light_client_log")
                        .setTimeUrl("https://light-client-log.example/time")
                        .setSecret("YOUR_LOG_SECRET")
                        .setDeviceId(puid));
        Log.i("LManager", "JinitAdsLog--cpid:" + cpid + "---gameid:" + gameid);
        String placeid = cpid + "_" + gameid;
        initAds(context, placeid, puid, new RocketAd.AdsEventInterface() {
            @Override
            public void onEvent(String eventName, Map map) {
                EventLogger.logEvent(eventName, map);
            }
        });
        Log.i("LManager", "JMData init success");
    }

    /**
     * Sets the puid, marks reporting ready and installs the event listener on AdEventReporter,
     * then requests the AB setting for pkPlaceId. The try block only assigns these fields.
     */
    public static void initAds(Context context, String pkPlaceId, String puid, RocketAd.AdsEventInterface ai) {
        AdEventReporter.setPuid(puid);
        try {
            AdEventReporter.jmDataReady = true;
            AdEventReporter.eventListener = ai;

        } catch (Exception e) {
            Log.e("LManager", "Can't not init log");
            e.printStackTrace();
        }


        Log.i("LManager",
                "LightGameinitSDK with puid:" + puid + "--InterFaceSDKVersion:" + InterFaceSDKVersion + "--pn:" + context.getPackageName());

        RocketAd.getAbSettingFromServer(pkPlaceId, puid, context);
    }

    /**
     * Returns a fixed placeholder string when no entry is recorded (null or empty); otherwise
     * returns the stored entry.
     */
    public static String getUPltvGameEntry() {
        if (upltvShowingEntry == null || upltvShowingEntry.length() == 0)
            return "unkonw";
        return upltvShowingEntry;
    }

    /**
     * Stores the given string as JDAdMasterManager's local config JSON.
     */
    public static void RP(String params) {
        JDAdMasterManager.localConfigJson = params;
    }

    /**
     * Switches JDAdMasterManager to its local config.
     */
    public static void DB() {
        JDAdMasterManager.useLocalConfig = true;
    }

    /**
     * Turns on JDAdMasterManager's refresh flag.
     */
    public static void PL() {
        JDAdMasterManager.refreshEnabled = true;
    }

    /**
     * Writes AdEventReporter.uid directly, only for a non-empty id; null or empty input is logged
     * and ignored. setUserId below delegates to setUidIfNotEmpty instead.
     */
    public static void setUserID(String uid) {
        if (uid != null && uid.length() > 0) {
            Log.i("LManager", "set uid:" + uid);
            AdEventReporter.uid = uid;
        } else {
            Log.e("LManager", "setUserID params is null");
        }
    }

    /**
     * The match is exact and case-sensitive. "A" gives "rocket", "B" gives "upltv", null or ""
     * gives "isNull", and any other value such as "a" or "C" is returned unchanged.
     */
    public static String getABMedia(String AB) {
        if (AB == null || AB.length() == 0) {
            return "isNull";
        }
        if (AB.equals("A")) {
            return "rocket";
        } else if (AB.equals("B")) {
            return "upltv";
        }
        return AB;
    }

    public static void setUserId(String params) {
        AdEventReporter.setUidIfNotEmpty(params);
    }

    /**
     * The request parameters are fixed, and this loads even while useUpltv is set.
     */
    public static void loadRewardedVideo(String pkPlaceId) {
        RocketAdRewardedVideos.loadRewardedVideo(pkPlaceId, new RocketAdRewardedVideoManager.RequestParameters(
                "", "", null, "sample_app_customer_id"));
    }

    /**
     * Returns false while useUpltv is set, and also when the library throws.
     */
    public static boolean hasRewardedVideo(String pkPlaceId) {
        if (useUpltv) {
            return false;
        }
        boolean result = false;
        try {
            result = RocketAdRewardedVideos.hasRewardedVideo(pkPlaceId);
        } catch (Exception e) {
            return false;
        }
        return result;
    }

    /**
     * useUpltv is checked inside the runnable, when it runs on the main thread, not when this is
     * called.
     */
    public static void showVideoAd(final String params) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!useUpltv) {
                    RocketAdRewardedVideos.showRewardedVideo(params);
                }
            }
        });
    }

    /**
     * As with showVideoAd, the useUpltv check runs on the main thread, so a flag change before the
     * post runs still takes effect.
     */
    public static void showInterstitialAd(final String pkPlaceId) {
        if (db) {
            Log.i("LManager", "game call showInterstitialAd entry:" + pkPlaceId);
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!useUpltv) {
                    RocketAdInterstitial.ShowInterstitial(pkPlaceId);
                }
            }
        });
    }

    /**
     * If the library throws, result stays false.
     */
    public static boolean hasInterstitial(String pkPlaceId) {
        if (db) {
            Log.i("LManager", "game call hasInterstitial:" + pkPlaceId);
        }
        if (useUpltv) {
            return false;
        }
        boolean result = false;
        try {
            result = RocketAdInterstitial.hasInterstitial(pkPlaceId);
        } catch (Exception e) {

        }
        if (db) {
            Log.i("LManager", "game call hasInterstitial entry:" + pkPlaceId + "--result:" + result);
        }
        return result;
    }

    /**
     * Native and banner calls pass straight through and are not gated by useUpltv.
     */
    public static boolean hasNativeAd(String pkPlaceId) {
        return RocketAdNative.hasNativeAd(pkPlaceId);
    }

    public static void showNativeAdFixed(String pkPlaceId, int AdPosition, float Scale) {
        RocketAdNative.showNativeAdFixed(pkPlaceId, AdPosition, Scale);
    }

    public static void closeNativeAd(String pkNaplaceId) {
        RocketAdNative.closeNativeAd(pkNaplaceId);
    }

    public static void setNativeListener(final AdRocketSDKNativeAdListener nativeListener) {
        RocketAdNative.setGameNativeListener(nativeListener);
    }

    public static void showBanner(int Position) {
        JDBannerManager.showBanner(Position);
    }

    public static void dismissBanner() {
        JDBannerManager.dismissBanner();
    }

    public static interface OnGetAbTagListener {
        void onAbTag(String tag);
    }

    public static OnGetAbTagListener mOnGetAbTagListener;

    public static void showUpltvDebugView(Context context) {}

    /**
     * This adapter reports getCurrentTryToShowGameEntry() as the id, not the ad unit id that
     * AdRocketInterstitial reports. Each call replaces the library's registered listener, and
     * passing null mutes forwarding.
     */
    public static void setInterstitialListener(AdRocketInterstitial.AdRocketInterstitialAdListener listener) {
        mSuperEraInterstitialAdListener = listener;
        RocketAdInterstitial.setGameInterstitialListener(new RocketAdInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(RocketAdInterstitial rocketAdInterstitial) {
                try {
                    if (mSuperEraInterstitialAdListener != null)
                        mSuperEraInterstitialAdListener.onInterstitialLoaded(rocketAdInterstitial.getCurrentTryToShowGameEntry());
                } catch (Exception e) {

                }
            }

            @Override
            public void onInterstitialFailed(RocketAdInterstitial rocketAdInterstitial, RocketAdErrorCode rocketAdErrorCode) {
                try {
                    if (mSuperEraInterstitialAdListener != null)
                        mSuperEraInterstitialAdListener.onInterstitialFailed(rocketAdInterstitial.getCurrentTryToShowGameEntry(), rocketAdErrorCode.getIntCode(), rocketAdErrorCode.toString());
                } catch (Exception e) {

                }
            }

            @Override
            public void onInterstitialShown(RocketAdInterstitial rocketAdInterstitial) {
                try {
                    if (mSuperEraInterstitialAdListener != null)
                        mSuperEraInterstitialAdListener.onInterstitialShown(rocketAdInterstitial.getCurrentTryToShowGameEntry());
                } catch (Exception e) {

                }
            }

            @Override
            public void onInterstitialClicked(RocketAdInterstitial rocketAdInterstitial) {
                try {
                    if (mSuperEraInterstitialAdListener != null)
                        mSuperEraInterstitialAdListener.onInterstitialClicked(rocketAdInterstitial.getCurrentTryToShowGameEntry());
                } catch (Exception e) {

                }
            }

            @Override
            public void onInterstitialDismissed(RocketAdInterstitial rocketAdInterstitial) {
                try {
                    if (mSuperEraInterstitialAdListener != null)
                        mSuperEraInterstitialAdListener.onInterstitialDismissed(rocketAdInterstitial.getCurrentTryToShowGameEntry());
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Strings pass through unchanged; error codes become getIntCode() plus toString(). Completion
     * is reported once per entry in the library's set.
     */
    public static void setRewardedVideoListener(AdRocketRewardedVideoListener listener) {
        mSuperEraRewardedVideoListener = listener;
        RocketAdRewardedVideos.setGameRewardedVideoListener(new RocketAdRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String s) {
                try {
                    if (mSuperEraRewardedVideoListener != null)
                        mSuperEraRewardedVideoListener.onRewardedVideoLoadSuccess(s);
                } catch (Exception e) {

                }
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String s, @NonNull RocketAdErrorCode rocketAdErrorCode) {
                try {
                    if (mSuperEraRewardedVideoListener != null)
                        mSuperEraRewardedVideoListener.onRewardedVideoLoadFailure(s, rocketAdErrorCode.getIntCode(), rocketAdErrorCode.toString());
                } catch (Exception e) {

                }
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String s) {
                try {
                    if (mSuperEraRewardedVideoListener != null)
                        mSuperEraRewardedVideoListener.onRewardedVideoStarted(s);
                    else {
                        // Only the started event logs a missing listener; the other callbacks skip
                        // silently.
                        Log.e("LManager", "onRewardedVideoStarted--Error lis null");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String s, @NonNull RocketAdErrorCode rocketAdErrorCode) {
                try {
                    if (mSuperEraRewardedVideoListener != null)
                        mSuperEraRewardedVideoListener.onRewardedVideoPlaybackError(s, rocketAdErrorCode.getIntCode(), rocketAdErrorCode.toString());
                } catch (Exception e) {

                }
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String s) {
                try {
                    if (mSuperEraRewardedVideoListener != null)
                        mSuperEraRewardedVideoListener.onRewardedVideoClicked(s);
                } catch (Exception e) {

                }
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String s) {
                try {
                    if (mSuperEraRewardedVideoListener != null)
                        mSuperEraRewardedVideoListener.onRewardedVideoClosed(s);
                } catch (Exception e) {

                }
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> set, @NonNull RocketAdReward rocketAdReward) {
                try {
                    if (mSuperEraRewardedVideoListener != null) {
                        // Each entry gets its own call inside its own try, so one throwing call
                        // does not stop the rest. For example, the set {"x","y"} gives two calls;
                        // the reward object is not passed on.
                        for(String str : set) {
                            try {
                                mSuperEraRewardedVideoListener.onRewardedVideoCompleted(str);
                            } catch (Exception e) {

                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Each lifecycle method forwards to RocketAd only while useUpltv is false.
     */
    public static void onPause(@NonNull Activity activity) {
        if (!useUpltv)
            RocketAd.onPause(activity);
    }

    public static void onStart(@NonNull Activity activity) {
        if (!useUpltv)
            RocketAd.onStart(activity);
    }

    public static void onStop(@NonNull Activity activity) {
        if (!useUpltv)
            RocketAd.onStop(activity);
    }

    public static void onResume(@NonNull Activity activity) {
        if (!useUpltv)
            RocketAd.onResume(activity);
    }

    public static void onDestroy(@NonNull Activity activity) {
        if (!useUpltv)
            RocketAd.onDestroy(activity);
    }

    /**
     * Only registers the listener with RocketAd; no request is made here.
     */
    public static void getInGameOnlineParams(RocketAd.InGameOnlineParamsListener listener) {
        RocketAd.setInGameOnlineParamsListener(listener);
    }

    /**
     * Loads the class by name at run time and calls its static getInstance; the receiver passed to
     * invoke is ignored for a static method. It then calls addTags with a one-element list holding
     * tag. Any failure, including the class being absent, is logged and does not propagate.
     */
    public static void setSoomlaTag(String tag) {
        try {
            List list = new ArrayList();
            list.add(tag);
            Class claz = Class.forName("com.soomla.traceback.SoomlaTraceback");
            Method method = claz.getMethod("getInstance");
            Object object = method.invoke(claz);
            method = claz.getMethod("addTags", List.class);
            method.invoke(object, list);
            Log.i("LManager", "setSoomlaTag--finish:" + tag);
        } catch (Exception e) {
            Log.e("LManager", "setSoomlaTag--Error:" + e.getMessage());
        }
    }
}
