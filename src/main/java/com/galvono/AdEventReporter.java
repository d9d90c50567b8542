/*
 * Turns ad lifecycle callbacks into named analytics events and keeps the per-ad-unit load state
 * those events need. Setup methods such as setUpLogger and initJmData fill static fields like
 * appVersion, signatureHash, context and puid, and getBaseParams copies them into every event's
 * parameter map. A load starts with reportStartLoadAd, which records the start time and loading id
 * and resets counters. recordDeliveredResponse and deliverAdapterError then add to per-unit
 * waterfall counts and adapter errors, and reportSuccLoadAd or reportFailLoadAd read those back.
 * Play reports update ad status through JDAdMasterManager and pass a play-finished flag from
 * finish to close, and sendEvent chooses the sink for each event.
 */
package com.galvono;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.talriza.common.ClientMetadata;
import com.talriza.common.DefaultAdapterClasses;
import com.talriza.common.RocketAd;
import com.talriza.mobileads.RocketAdError;
import com.talriza.network.AdResponse;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so the class acts as one process-wide holder of reporting state, and
 * every report method catches its own exceptions so an ad callback never fails because of
 * reporting.
 */
public class AdEventReporter {

    // split by line, at most 4000 chars per log call
    public static void logInChunks(String msg) {
        // Each newline-separated line is logged on its own, and a line longer than 4000 chars is
        // cut into slices. For example, a 9000-char line followed by a newline logs slices 0-4000,
        // 4000-8000 and 8000-9000, then resumes at 9001. An empty line logs an empty string.
        // Output goes through logInfo, so nothing appears unless debugEnabled is true.
        try {
            final int maxLength = 4000;
            int startIndex = 0;
            int lenMsg = msg.length();
            int lineEnd;
            while (startIndex < lenMsg) {
                lineEnd = msg.indexOf('\n', startIndex);
                if (lineEnd == -1) {
                    lineEnd = lenMsg;
                }
                int endIndex;
                do {
                    // The slice ends at the line's end or 4000 chars past startIndex, whichever
                    // comes first.
                    endIndex = Math.min(lineEnd, startIndex + maxLength);
                    logInfo(msg.substring(startIndex, endIndex));
                    if (endIndex >= lineEnd) {
                        break;
                    }
                    startIndex = endIndex;
                } while (true);
                // Skip past the newline at index lineEnd. On the last line this jumps past lenMsg,
                // which ends the outer loop.
                startIndex = endIndex + 1;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Falls back to "1" when the package lookup throws NameNotFoundException, so callers always
     * get a non-null string.
     */
    public static String getVersionCode(Context aContext) {
        PackageManager manager = aContext.getPackageManager();
        String version = "1";
        try {
            PackageInfo info = manager.getPackageInfo((aContext.getPackageName()), 0);
            // Concatenating with "" turns the int versionCode into its decimal string.
            version = "" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Default tag for every Log call in this class, including the debug-gated logInfo and
     * logError.
     */
    public static String logTag = "LManager";

    /**
     * Logs at error level only when debugEnabled is set, and swallows any exception from the
     * logging call.
     */
    public static void logError(String msg) {
        try {
            if (debugEnabled) {
                Log.e(logTag, msg);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Info-level counterpart of logError, with the same debugEnabled gate.
     */
    public static void logInfo(String msg) {
        try {
            if (debugEnabled) {
                Log.i(logTag, msg);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Static descriptors copied into every event by getBaseParams. appVersion and signatureHash
     * are overwritten during setup, while the emulator fields keep these defaults unless other
     * code assigns them.
     */
    public static String appVersion = "1";
    public static String versionCode = "1";
    public static String signatureHash = "unknow";
    public static String emuModel = "unknow";
    public static int emuFlag = 0;

    /**
     * Builds a fresh raw HashMap on each call, so each report can add its own keys without
     * affecting other events. Values mix strings, an int and a boolean. The ruleName, roadName and
     * adModelName keys are added only when JDAdMasterManager holds a non-null value, and uid only
     * when it is non-empty.
     */
    public static Map getBaseParams() {
        Map params = new HashMap();
        params.put("SdkVersion", sdkVersion);
        params.put("os", "ANDROID");
        params.put("emu", getEmuModel());
        params.put("isemu", getEmuFlag());
        params.put("version", appVersion);
        params.put("sn", signatureHash);
        params.put("googleActive", googleActive);
        params.put("googleClientVersion", googleClientVersion);
        if (JDAdMasterManager.ruleName != null) {
            params.put("ruleName", JDAdMasterManager.ruleName);
        }
        if (JDAdMasterManager.roadName != null) {
            params.put("roadName", JDAdMasterManager.roadName);
        }
        if (JDAdMasterManager.adModelName != null) {
            params.put("adModelName", JDAdMasterManager.adModelName);
        }
        if (uid != null && uid.length() != 0) {
            params.put("uid", uid);
        }
        return params;
    }

    /**
     * Stores the hex MD5 of the first signing certificate in signatureHash and returns it. Any
     * failure sets "error" instead, including a null array from getSignatures, an empty array or a
     * missing MD5 provider.
     */
    public static String getSignatureHash(Context aContext) {
        try {
            Signature[] sigs = getSignatures(aContext, aContext.getPackageName());
            signatureHash = computeMd5(sigs[0].toByteArray());
        } catch (Exception e) {
            signatureHash = "error";
        }
        return signatureHash;
    }

    /**
     * Returns null for a null or empty package name or an unknown package, and otherwise returns
     * whatever signatures array PackageInfo holds.
     */
    private static Signature[] getSignatures(Context aContext, String pkgName) {
        if (pkgName == null || pkgName.length() == 0) {
            return null;
        }
        try {
            PackageInfo pi = aContext.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (pi != null) {
                return pi.signatures;
            } else {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Produces the 32-char lowercase hex form of the 16-byte MD5 digest via toHex.
     */
    private static String computeMd5(byte[] dataBytes) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(dataBytes);
        return toHex(md5.digest());
    }

    /**
     * Returns null for a null buffer. Masking with 0xff treats each byte as 0-255, so byte -1
     * becomes "ff" rather than a negative number. A single digit is left-padded, so byte 10
     * becomes "0a" and every byte yields exactly two chars.
     */
    public static String toHex(byte[] buffer) {
        if (buffer == null)
            return null;

        StringBuilder strBuilder = new StringBuilder(2 * buffer.length);
        for (int i = 0; i < buffer.length; i++) {
            String temp = Integer.toString(buffer[i] & 0xff, 16);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            strBuilder.append(temp);
        }
        return strBuilder.toString();
    }

    public static String getEmuModel() {
        return emuModel;
    }

    public static int getEmuFlag() {
        return emuFlag;
    }

    /**
     * Adds adUnitId and adType to the base map only when each is non-null and non-empty, so a
     * blank argument leaves the key absent rather than empty.
     */
    public static Map getParams(String adunit, String adType) {
        Map params = getBaseParams();
        if (adunit != null && adunit.length() > 0) {
            params.put("adUnitId", adunit);
        }
        if (adType != null && adType.length() > 0) {
            params.put("adType", adType);
        }
        return params;
    }

    /**
     * Sent with every event as SdkVersion through getBaseParams.
     */
    public static String sdkVersion = "1.9.0";

    public static String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Set by setUpBaseParams and initJmData. It is the Context handed to later calls.
     */
    public static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * Decides the sink in sendEvent. initJmData resets it to false before it reconfigures the
     * analytics library.
     */
    public static boolean jmDataReady = false;

    public static boolean isJmDataReady() {
        return jmDataReady;
    }

    /**
     * extraInfo holds the topic passed to setUpBaseParams. puid and uid start empty, and
     * getBaseParams sends uid only once it is non-empty.
     */
    public static String extraInfo;
    public static String packageName;
    public static String puid = "";
    public static String uid = "";

    /**
     * Ignores null and empty values, so an existing uid is never cleared through this setter.
     */
    public static void setUidIfNotEmpty(String v) {
        if (v != null && v.length() > 0) {
            uid = v;
        }
    }

    /**
     * Builds the topic as extra + "_" + originNetwork, for example "game" and "admob" give
     * "game_admob". Unlike setUpLogger, it catches every setup exception and logs it instead of
     * throwing.
     */
    public static void setUpLoggerWithSuffix(Context ct, String puid, String extra, String originNetwork) {
        try {
            setUpBaseParams(ct, puid, extra + "_" + originNetwork);
            initAdManager(ct);
        } catch (Exception e) {
            Log.e(logTag, "setUpLogger-Error:");
            e.printStackTrace();
        }
    }

    /**
     * Base parameters must be set before initAdManager so the manager starts with context and
     * version fields already filled. Exceptions from either call reach the caller.
     */
    public static void setUpLogger(Context ct, String puid_str, String topic) {
        Log.i("LManager", "setUpLogger");
        setUpBaseParams(ct, puid_str, topic);
        initAdManager(ct);
    }

    /**
     * Fills appVersion, signatureHash and versionCode from the package, then stores the Context,
     * topic and package name. A package lookup failure leaves appVersion at its previous value.
     * puid is replaced only by a non-empty argument.
     */
    public static void setUpBaseParams(Context ct, String puid_str, String topic) {
        try {
            appVersion = ct.getPackageManager().getPackageInfo(ct.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            getSignatureHash(ct);
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionCode = getVersionCode(ct);
        Log.i(logTag, "setUpBaseParams-puid:" + puid_str);
        if (ct == null) {
            Log.e(logTag, "setUpBaseParams-mContext:is null");
        } else {
            context = ct;
            Log.i(logTag, "setUpBaseParams-mContext:not null");
        }
        extraInfo = topic;
        if (puid_str != null && puid_str.length() > 0) {
            puid = puid_str;
        }
        packageName = ct.getPackageName();
    }

    /**
     * One-shot guard for initAdManager. Being static, it spans the whole process.
     */
    public static Boolean initialized = false;

    /**
     * The flag is set before JDAdMasterManager.init runs, so if init throws, later calls still
     * skip it and the manager is not initialised a second time.
     */
    public static void initAdManager(Context ct) {
        if (!initialized) {
            initialized = true;
            try {
                JDAdMasterManager.init(ct);
            } catch (Exception e) {
                logError("classJDAdManager init error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads an id through reflection, building FingerInfo with the Context and calling its getUid.
     * If the class, constructor or method is absent, or anything else fails, the result stays
     * "unknow".
     */
    public static String getPuidFromBase(Context ct) {
        String result = "unknow";
        try {
            Class fingerinfoCls = Class.forName("com.jdtech.jmdata.common.model.FingerInfo");
            Constructor fingerInfoConstructor = fingerinfoCls.getConstructor(Context.class);
            Object fingerinfoObject = fingerInfoConstructor.newInstance(ct);
            Method getPuidMethod = fingerinfoCls.getMethod("getUid", Context.class);
            result = (String) getPuidMethod.invoke(fingerinfoObject, ct);
            Log.e("LManager", "getPuid From base:" + result);
        } catch (Exception e) {
            Log.e("LManager", "getPuid--ERROR");
        }
        return result;
    }

    //设置puid
    public static void setPuid(String str) {
        // Overwrites puid unconditionally, including with null or empty values, unlike the
        // non-empty check in setUpBaseParams.
        puid = str;
    }

    /**
     * jmDataClass caches the JMData class lookup across initJmData calls. cachedClass and
     * cachedMethod are declared here but not assigned in this class.
     */
    public static Class jmDataClass;
    public static Method jmDataMethod;
    public static Class cachedClass;
    public static Method cachedMethod;

    /**
     * Configures the JMData analytics library entirely through reflection, so the app compiles
     * without it. Context and appVersion are set first, so they are kept even if a later
     * reflective step fails. Any reflection failure ends in a single error log.
     */
    public static void initJmData(String appkey, String secret, String puid, Context ct) {
        try {
            context = ct;
            try {
                appVersion = ct.getPackageManager().getPackageInfo(ct.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Cleared before reconfiguring, so sendEvent uses EventLogger while the library is
            // being set up.
            jmDataReady = false;
            Class jmconfigCls = Class.forName("com.jdtech.jmdata.config.JMConfiguration");
            Method jmconfigInitMethod = jmconfigCls.getMethod("init", String.class, String.class);
            // The configuration object returned by init is the receiver for the upload-host and
            // PUID setters that follow.
            Object jmconfigObject = jmconfigInitMethod.invoke(jmconfigCls, appkey, secret);
            Method setUploadHostMethod = jmconfigCls.getMethod("setAnalyticsUploadHost", String.class);
            setUploadHostMethod.invoke(jmconfigObject, "https://api.analytics.example/prod/");
            // The PUID is passed to the configuration only when the argument is non-empty, and the
            // static puid field is not changed here.
            if (puid != null && puid.length() > 0) {
                Method setPuidMethod = jmconfigCls.getMethod("setPUID", String.class);
                setPuidMethod.invoke(jmconfigObject, puid);
            }
            // Resolved once and reused, so repeated initJmData calls skip the Class.forName
            // lookup.
            if (jmDataClass == null) {
                jmDataClass = Class.forName("com.jdtech.jmdata.JMData");
            }
            Method JMDinitMethod = jmDataClass.getMethod("init", Context.class, jmconfigCls);
            JMDinitMethod.invoke(jmconfigCls, ct, jmconfigObject);
        } catch (Exception e) {
            logError("Init--JMData---Error");
        }
    }

    /**
     * reportStartLoadAd fills it with ad unit id to ad type entries.
     */
    public static HashMap<String, String> configParams = new HashMap<>();

    /**
     * Recreates the map if it was nulled, so a put never fails on a missing map.
     */
    public static void putConfig(String key, String value) {
        if (configParams == null) {
            configParams = new HashMap<>();
        }
        configParams.put(key, value);
    }

    /**
     * A key that was never put gives null from HashMap.get. "unknow" is returned only when the
     * lookup itself throws, for example when configParams is null.
     */
    public static String getConfig(String key) {
        try {
            return configParams.get(key);
        } catch (Exception e) {
        }
        return "unknow";
    }

    //设置puid
    public static void setPuidValue(String str) {
        // Same unconditional overwrite of puid as setPuid.
        puid = str;
    }

    /**
     * Unlike setUidIfNotEmpty, this stores null or empty values as well, and an empty uid is then
     * left out of getBaseParams.
     */
    public static void setUid(String str) {
        uid = str;
    }

    /**
     * Sends base parameters under a fixed event name. The advertising id is only logged, not added
     * to the event.
     */
    public static void reportEraSuperInit() {
        try {
            Log.i(logTag, "OnEraSuperInit===idfa:" + getIdfa());
            sendEvent("EraSuperInit", getBaseParams());
        } catch (Exception e) {
            Log.i(logTag, "EraSuperInit===ERR");
        }
    }

    /**
     * Same as reportEraSuperInit, but the event name comes from DefaultAdapterClasses.RHub.
     */
    public static void reportInitSuccess() {
        try {
            Log.i(logTag, "ErasuperInitSucc===idfa:" + getIdfa());
            sendEvent(DefaultAdapterClasses.RHub("myhubInitSucc"), getBaseParams());
        } catch (Exception e) {
            Log.i(logTag, "ErasuperInitSucc===ERR");
        }
    }

    /**
     * Guards every optional event field: a null or empty key or value is skipped, so missing data
     * leaves no key in the event.
     */
    private static void putIfValid(String key, String value, Map map) {
        if(key != null && value != null && key.length() > 0 && value.length() > 0){
            map.put(key, value);
        }
    }

    /**
     * Reports that an ad began showing and moves its status to SHOWING. Price fields come from the
     * click-tracking URL, so a response without them just produces fewer keys. A null adType
     * throws on equals and ends in the outer catch before any event is sent.
     */
    public static void reportStartPlayAd(String adType, String adUnit, String adentrance, AdResponse response) {
        try {
            String adEntrance = adentrance;
            //rewardvideo specil
            if (adType.equals(REWARD_TYPE)) {
                // For rewarded ads, the reported entrance is replaced by JDAdMasterManager's
                // mapping for the unit, while getCacheStatus below still gets the caller's
                // adentrance.
                adEntrance = JDAdMasterManager.getAdUnitMapping(adUnit);
            }
            Map params = getParams(adUnit, adType);
            String adSource = getNetworkName(response);
            String adPlacementId = getAdUnitId(response);
            String bidPrice = getClickTrackingParam(response,"bid_price");
            String chargePrice = getClickTrackingParam(response,"charge_price");
            String ascPrice = getClickTrackingParam(response,"asc_price");
            putIfValid("adSource", adSource, params);
            putIfValid("adPlacementId", adPlacementId, params);
            putIfValid("bidPrice", bidPrice, params);
            putIfValid("chargePrice", chargePrice, params);
            putIfValid("ascPrice",ascPrice,params);
            putIfValid("AdEntrance", adEntrance, params);
            // Each optional lookup has its own try, so a failure in the placement price, cache
            // status or status update still lets the event go out.
            try {
                String placement_price = JDAdMasterManager.getAdUnitPrice(adUnit);
                params.put("placementPrice", placement_price);
            } catch (Exception e) {
            }

            try {
                Map cacheStatus = JDAdMasterManager.getCacheStatus(adUnit, adentrance, adType);
                params.put("cacheStatus", cacheStatus);
                for (Map.Entry<String, String> ap : ((Set<Map.Entry<String, String>>) cacheStatus.entrySet())) {
                }
            } catch (Exception e) {
                Log.e(logTag, "ErasuperStartPlayAd---ERROR");
                e.printStackTrace();
            }
            try {
                JDAdMasterManager.modifyAdStatusNoCode(adUnit, JDAdStatus.AD_STATUS_SHOWING, getAdUnitId(response));
            } catch (Exception e) {
                logError("onRewardedVideoStarted---err---video");
            }
            sendEvent(DefaultAdapterClasses.RHub("myhubStartPlayAd"), params);
            Log.i(logTag, "ErasuperStartPlayAd-------AdEntrance==" + adEntrance + "===adType:" + adType + "===adUnit:" + adUnit + "===adSource:" + getNetworkName(response) + "======adPlacementId:" + getAdUnitId(response) + "===chargePrice:" + chargePrice);
        } catch (Exception e) {
            Log.i(logTag, "ErasuperStartPlayAd===ERR");
        }
    }

    /**
     * Sink used by sendEvent once jmDataReady is true.
     */
    public static RocketAd.AdsEventInterface eventListener = null;

    /**
     * When jmDataReady is true the event goes to eventListener, and is dropped if no listener is
     * set. Otherwise it goes to EventLogger.logEvent. Failures are only logged, so callers never
     * see them.
     */
    public static void sendEvent(String name, Map params) {
        try {
            if (isJmDataReady()) {
                if (eventListener != null)
                    eventListener.onEvent(name, params);
            } else {
                com.base.log.EventLogger.logEvent(name, params);
            }
        } catch (Exception e) {
            logError("LManager sendEvent Error");
            e.printStackTrace();
        }
    }

    /**
     * Reports that playback completed and moves the unit to READY_TO_CLICK_OR_CLOSE.
     * setPlayFinished(true) here is what reportClosePlayAd later sends as isFinish.
     */
    public static void reportFinishPlayAd(String adType, String adUnit, String adentrance, AdResponse response) {
        try {
            String adEntrance = adentrance;
            if (adType.equals(REWARD_TYPE)) {
                adEntrance = JDAdMasterManager.getAdUnitMapping(adUnit);
            }

            try {
                JDAdMasterManager.modifyAdStatusNoCode(adUnit, JDAdStatus.AD_STATUS_READY_TO_CLICK_OR_CLOSE, getAdUnitId(response));
            } catch (Exception e) {
                logError("ModifyAdsQueue---Error---onRewardedVideoCompleted");
            }
            // Must run before the close report for the same unit, or that report will send false,
            // or null if the unit never started a load.
            setPlayFinished(adUnit, true);
            Map params = getParams(adUnit, adType);
            String adSource = getNetworkName(response);
            String adPlacementId = getAdUnitId(response);
            String mpPrice = getMpPrice(response);
            String bidPrice = getClickTrackingParam(response,"bid_price");
            String chargePrice = getClickTrackingParam(response,"charge_price");
            String ascPrice = getClickTrackingParam(response,"asc_price");
            putIfValid("bidPrice", bidPrice, params);
            putIfValid("chargePrice", chargePrice, params);
            putIfValid("ascPrice", ascPrice, params);
            putIfValid("adSource", adSource, params);
            putIfValid("adPlacementId", adPlacementId, params);
            putIfValid("MpPrice", mpPrice, params);
            putIfValid("AdEntrance", adEntrance, params);
            try {
                String placement_price = JDAdMasterManager.getAdUnitPrice(adUnit);
                params.put("placementPrice", placement_price);
            } catch (Exception e) {
                logError("EraSuperFinishPlayAd--get place error");
            }
            sendEvent(DefaultAdapterClasses.RHub("myhubFinishPlayAd"), params);
            Log.i(logTag, "EraSuperFinishPlayAd-------AdEntrance==" + adEntrance + "===adType:" + adType + "===adUnit:" + adUnit + "===adSource:" + getNetworkName(response) + "===chargePrice:" + chargePrice + "===adPlacementId:" + getAdUnitId(response));
        } catch (Exception e) {
            Log.i(logTag, "EraSuperFinishPlayAd===ERR");
        }
    }

    /**
     * Reports the close with status CLOSE_ADD and sends whether playback finished. The flag is
     * read before being reset at the end, so start load, finish and close give isFinish true,
     * while start load then close gives false.
     */
    public static void reportClosePlayAd(String adType, String adUnit, String adentrance, AdResponse response) {
        try {
            String adEntrance = adentrance;
            if (adType.equals(REWARD_TYPE)) {
                adEntrance = JDAdMasterManager.getAdUnitMapping(adUnit);
            }

            try {
                JDAdMasterManager.modifyAdStatusNoCode(adUnit, JDAdStatus.AD_STATUS_CLOSE_ADD, getAdUnitId(response));
            } catch (Exception e) {
                logError("ModifyAdsQueue---err---video");
            }
            Map params = getParams(adUnit, adType);
            String adSource = getNetworkName(response);
            String adPlacementId = getAdUnitId(response);
            String mpPrice = getMpPrice(response);
            // May be null when the unit was never passed to setPlayFinished. params.put then
            // stores a null value, which HashMap accepts.
            Boolean isFinish = isPlayFinished(adUnit);
            String bidPrice = getClickTrackingParam(response,"bid_price");
            String chargePrice = getClickTrackingParam(response,"charge_price");
            String ascPrice = getClickTrackingParam(response,"asc_price");
            putIfValid("bidPrice", bidPrice, params);
            putIfValid("chargePrice", chargePrice, params);
            putIfValid("ascPrice", ascPrice, params);
            putIfValid("adSource", adSource, params);
            putIfValid("adPlacementId", adPlacementId, params);
            putIfValid("AdEntrance", adEntrance, params);
            putIfValid("MpPrice", mpPrice, params);
            params.put("isFinish", isFinish);
            try {
                String placement_price = JDAdMasterManager.getAdUnitPrice(adUnit);
                params.put("placementPrice", placement_price);
            } catch (Exception e) {
                logError("closePlayAd--get place error");
            }
            sendEvent(DefaultAdapterClasses.RHub("myhubClosePlayAd"), params);
            Log.i(logTag, "EraSuperclosePlayAd-------AdEntrance==" + adEntrance + "===adType:" + adType + "===adUnit:" + adUnit + "===adSource:" + getNetworkName(response) + "===chargePrice:" + chargePrice + "===adPlacementId:" + getAdUnitId(response) + "===PlayFinish:" + isFinish);
            // Reset after the event is sent, so the next show of this unit starts unfinished even
            // if no new load is reported.
            setPlayFinished(adUnit, false);
        } catch (Exception e) {
            Log.i(logTag, "closePlayAd===ERR");
        }
    }

    /**
     * Reports a click with the same status and fields as the finish report, minus the
     * play-finished flag.
     */
    public static void reportClickAd(String adType, String adUnit, String adentrance, AdResponse response) {
        try {
            String adEntrance = adentrance;
            if (adType.equals(REWARD_TYPE)) {
                adEntrance = JDAdMasterManager.getAdUnitMapping(adUnit);
            }

            try {
                JDAdMasterManager.modifyAdStatusNoCode(adUnit, JDAdStatus.AD_STATUS_READY_TO_CLICK_OR_CLOSE, getAdUnitId(response));
            } catch (Exception e) {
                logError("ErasuperClickAd---err---video");
            }
            Map params = getParams(adUnit, adType);
            String adSource = getNetworkName(response);
            String adPlacementId = getAdUnitId(response);
            String mpPrice = getMpPrice(response);
            String bidPrice = getClickTrackingParam(response,"bid_price");
            String chargePrice = getClickTrackingParam(response,"charge_price");
            String ascPrice = getClickTrackingParam(response,"asc_price");
            putIfValid("bidPrice", bidPrice, params);
            putIfValid("chargePrice", chargePrice, params);
            putIfValid("ascPrice", ascPrice, params);
            putIfValid("adSource", adSource, params);
            putIfValid("MpPrice", mpPrice, params);
            putIfValid("adPlacementId", adPlacementId, params);
            putIfValid("AdEntrance", adEntrance, params);
            try {
                String placement_price = JDAdMasterManager.getAdUnitPrice(adUnit);
                params.put("placementPrice", placement_price);
            } catch (Exception e) {
                logError("ErasuperClickAd--get place error");
            }
            sendEvent(DefaultAdapterClasses.RHub("myhubClickAd"), params);
            Log.i(logTag, "ErasuperClickAd-------AdEntrance==" + adEntrance + "===adType:" + adType + "===adUnit:" + adUnit + "===adSource:" + getNetworkName(response) + "===chargePrice:" + chargePrice + "===adPlacementId:" + getAdUnitId(response));
        } catch (Exception e) {
            Log.i(logTag, "ErasuperClickAd===ERR");
        }
    }

    /**
     * Counts reportStartLoadAd calls over the process, and reportBatchLoadFinish sends it as
     * adunitNumber.
     */
    public static long loadCount = 0;
    /**
     * Values passed as adType. Only REWARD_TYPE changes behaviour here: entrance mapping, and
     * adapter errors in the success and fail reports.
     */
    public static final String REWARD_TYPE = "reward";
    public static final String INTERSTITIAL_TYPE = "interstitial";
    public static final String BANNER_TYPE = "banner";
    public static final String NATIVE_TYPE = "native";
    //开始加载
    public static void reportStartLoadAd(String adType, String adUnit, String loadingId) {
        // Resets all per-unit load state before the event: status, start time, waterfall count,
        // play flag and loading id. reportNetReturnLoadAd, reportSuccLoadAd and reportFailLoadAd
        // then read this state for the same adUnit. A second start for a unit overwrites the
        // previous loading id and start time.
        try {
            try {
                JDAdMasterManager.modifyAdStatusNoCode(adUnit, JDAdStatus.AD_STATUS_LOAD_ING, "");
            } catch (Exception e) {
                logError("ErasuperStartLoadAd---ModifyAdsQueue---err---video");
            }
            putConfig(adUnit, adType);
            markLoadStart(adUnit);
            clearWaterfallCount(adUnit);
            setPlayFinished(adUnit, false);
            putRequestUuid(adUnit, loadingId);
            Map params = getParams(adUnit, adType);
            putIfValid("adLoadingId", loadingId, params);
            loadCount++;
            sendEvent(DefaultAdapterClasses.RHub("myhubStartLoadAd"), params);
            // The %-15s and %-25s specifiers left-justify and pad each field to a fixed width.
            Log.i(logTag, String.format("ErasuperStartLoadAd adType:%-15s adUnitId:%-25s adLoadingId%-25s:", adType, adUnit, loadingId));
        } catch (Exception e) {
            Log.i(logTag, "ErasuperStartLoadAd===ERR");
        }
    }

    /**
     * Lists the waterfall as "network-unitId" entries, and ArrayList.toString renders them as
     * "[admob-ca-1, facebook-2]". A null or empty list still yields "[]", which is non-empty, so
     * the waterfall key is always present.
     */
    public static void reportNetReturnLoadAd(String adType, String adUnit, List<AdResponse> adResponseList) {
        try {
            ArrayList<String> waterfall = new ArrayList<>();
            String networkType = "";
            String adUnitId = "";
            if (adResponseList != null && adResponseList.size() > 0) {
                for (AdResponse response : adResponseList) {
                    networkType = getNetworkName(response);
                    adUnitId = getAdUnitId(response);
                    waterfall.add(networkType + "-" + adUnitId);
                }
            }
            // The loading id stored by reportStartLoadAd for this unit, or null if none was
            // stored.
            String loadingId = getRequestUuid(adUnit);
            Map params = getParams(adUnit, adType);
            putIfValid("adLoadingId", loadingId, params);
            putIfValid("waterfall", waterfall.toString(), params);
            sendEvent(DefaultAdapterClasses.RHub("myhubNetReturnLoadAd"), params);
        } catch (Exception e) {
            Log.i(logTag, "ErasuperNetReturnLoadAd--Err");
        }
    }

    /**
     * On a null response the unit is marked LOAD_FAIL and no event is sent. Otherwise it sends the
     * winning network and unit, the time since markLoadStart and the number of responses counted
     * by recordDeliveredResponse since the last start.
     */
    public static void reportSuccLoadAd(String adType, String adUnit, AdResponse adResponse) {
        try {
            if (adResponse == null) {
                Log.e(logTag, "ErasuperSuccLoadAd------------adUnit:" + adUnit + "----mAdResponse is null");
                if (adUnit != null && adUnit.length() != 0) {
                    JDAdMasterManager.modifyAdStatusNoCode(adUnit, JDAdStatus.AD_STATUS_LOAD_FAIL, "");
                }
                return;
            }

            try {
                JDAdMasterManager.modifyAdStatusNoCode(adUnit, JDAdStatus.AD_STATUS_LOAD_SUCCESS, getAdUnitId(adResponse));
            } catch (Exception e) {
                logError("ErasuperSuccLoadAd---ModifyAdsQueue---err---video");
            }
            String networkType = getNetworkName(adResponse);
            Long costTime = getLoadingTime(adUnit);
            int countWaterfall = getWaterfallCount(adUnit);
            String adUnitId = getAdUnitId(adResponse);
            String loading_succ = networkType + "-" + adUnitId;
            Map params = getParams(adUnit, adType);
            String loadingId = getRequestUuid(adUnit);
            putIfValid("adLoadingId", loadingId, params);
            // This plain put stores adLoadingId even when it is null, so the key is always
            // present, unlike the putIfValid call just above.
            params.put("networkType", networkType);
            params.put("adLoadingId", loadingId);
            // Milliseconds since markLoadStart for this unit, or 0 if no start was recorded. With
            // a start at 1000 ms and a success at 1850 ms, it is 850.
            params.put("loadingTime", costTime);
            params.put("waterfallLevel", countWaterfall);
            params.put("loadingSucc", loading_succ);
            try {
                String placement_price = JDAdMasterManager.getAdUnitPrice(adUnit);
                params.put("placementPrice", placement_price);
            } catch (Exception e) {
            }
            try {
                JSONArray adfRes = getAdapterErrors(loadingId);
                params.put("adapterFailure", adfRes);
            } catch (Exception e) {
            }
            try {
                if (adType.equals(REWARD_TYPE)) {
                    JSONArray adfRes = getAdapterErrors(loadingId);
                    params.put("adapterFailure", adfRes);
                }
            } catch (Exception e) {
            }
            sendEvent(DefaultAdapterClasses.RHub("myhubSuccLoadAd"), params);
            Log.i(logTag, String.format("ErasuperSuccLoadAd adType:%-15s networkType:%-15s adUnitId:%-15s adLoadingId%-25s:", adType, networkType, adUnit, loadingId));
        } catch (Exception e) {
            Log.e(logTag, "ErasuperSuccLoadAd===ERR");
        }
    }

    /**
     * Latch that lets reportBatchLoadFinish send its event once per process.
     */
    private static boolean batchLoadFinished = false;

    /**
     * Marks the unit LOAD_FAIL and sends timing, waterfall depth, the error's toString and the
     * step number. Adapter errors are attached only for rewarded ads. A null errorCode leaves out
     * reason in its own try, but the final log line then throws into the outer catch after the
     * event has already gone out.
     */
    public static void reportFailLoadAd(String adType, String adUnit, RocketAdError errorCode, int optimization_steps) {
        try {
            try {
                JDAdMasterManager.modifyAdStatusNoCode(adUnit, JDAdStatus.AD_STATUS_LOAD_FAIL, "");
            } catch (Exception e) {
                logError("ModifyAdsQueue---err---video");
            }
            Long costTime = getLoadingTime(adUnit);
            int countWaterfall = getWaterfallCount(adUnit);
            Map params = getParams(adUnit, adType);
            String loadingId = getRequestUuid(adUnit);
            putIfValid("adLoadingId", loadingId, params);
            params.put("adLoadingId", loadingId);
            params.put("loadingTime", costTime);
            params.put("waterfallLevel", countWaterfall);
            try {
                params.put("reason", errorCode.toString());
            } catch (Exception e) {
            }
            try {
                params.put("errorStep", optimization_steps);
            } catch (Exception e) {
            }
            try {
                if (adType.equals(REWARD_TYPE)) {
                    JSONArray adfRes = getAdapterErrors(loadingId);
                    params.put("adapterFailure", adfRes);
                }
            } catch (Exception e) {
            }
            sendEvent(DefaultAdapterClasses.RHub("myhubFailLoadAd"), params);
            Log.i(logTag, String.format("ErasuperFailLoadAd adType:%-15s adUnitId:%-15s adLoadingId:%-25s loadingTime:%-10d errcode:%-20s", adType, adUnit, loadingId, costTime, errorCode.toString()));
        } catch (Exception e) {
            Log.i(logTag, "ErasuperFailLoadAd===ERR");
        }
    }

    /**
     * Time is measured from JDAdMasterManager.refreshStartTime, so a refresh at 1000 ms and a call
     * at 4500 ms give 3500. The latch is set only after sendEvent returns, so an exception before
     * that allows a later retry.
     */
    public static void reportBatchLoadFinish() {
        try {
            if (batchLoadFinished) {
                return;
            }
            long nowTime = System.currentTimeMillis();
            Map params = getBaseParams();
            long costTime = nowTime - JDAdMasterManager.refreshStartTime;
            params.put("loadingTime", costTime);
            params.put("adunitNumber", loadCount);
            sendEvent(DefaultAdapterClasses.RHub("myhubBatchLoadFinish"), params);
            batchLoadFinished = true;
            Log.e(logTag, "ErasuperBatchLoadFinish----------totalLoad:" + loadCount + "-----loadingTime:" + costTime);
        } catch (Exception e) {
            Log.i(logTag, "ErasuperBatchLoadFinish===ERR");
        }
    }

    /**
     * Sends the error text and whether cached config was used instead.
     */
    public static void reportGetConfigFailed(String error, boolean used_last) {
        try {
            Map params = getBaseParams();
            params.put("reason", error);
            params.put("useCache", used_last);
            sendEvent("ErasuperGetConfigFailed", params);
        } catch (Exception e) {
            Log.e(logTag, "ErasuperGetConfigFailed===ERR");
        }
    }

    /**
     * Sends only the base parameters.
     */
    public static void reportGetConfigSucc() {
        try {
            sendEvent("ErasuperGetConfigSucc", getBaseParams());
        } catch (Exception e) {
            Log.e(logTag, "ErasuperGetConfigFailed===ERR");
        }
    }

    /**
     * Each delivered response adds one to the waterfall count under response.getAdUnitId().
     * getWaterfallCount reads it under the adUnit given to the reports, so both must name the same
     * unit for the level to be right.
     */
    public static void recordDeliveredResponse(AdResponse res) {
        try {
            logError("deliverResponse:" + res.getNetworkType() + "__adunit id:" + res.getAdUnitId());
        } catch (Exception e) {
        }
        try {
            countWaterfall(res.getAdUnitId());
        } catch (Exception e) {
            Log.i(logTag, "deliverResponse===ERR");
        }
    }

    /**
     * Maps ad unit id to the current loading id.
     */
    static HashMap<String, String> requestUuids = new HashMap<>();

    /**
     * Recreates the map if needed. A later put for the same unit replaces the earlier loading id.
     */
    public static void putRequestUuid(String adUnit, String uuid) {
        if (requestUuids == null) {
            requestUuids = new HashMap<>();
        }
        requestUuids.put(adUnit, uuid);
    }

    /**
     * Returns null for a unit with no stored id. "" is returned only when the lookup throws.
     */
    public static String getRequestUuid(String adUnit) {
        try {
            if (requestUuids == null) {
                requestUuids = new HashMap<>();
            }
            return requestUuids.get(adUnit);
        } catch (Exception e) {
            Log.e(logTag, "getCurrentNetworkRequestUUid--Error");
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Files the failure under the unit's current loading id, so it is reported with that load. If
     * no loading id exists the failure is dropped after a log line.
     */
    public static void deliverAdapterError(String adUnitId, JSONObject failures) {
        try {
            logError("deliverAdapterError___adunitId:" + adUnitId + "___mAdapterFailure:" + failures);
        } catch (Exception e) {
        }
        try {
            String uuid = getRequestUuid(adUnitId);
            if (uuid != null && uuid.length() > 0) {
                addAdapterError(uuid, failures);
            } else {
                Log.i(logTag, "deliverResponse===ERR---2,null uuid");
            }
        } catch (Exception e) {
            Log.i(logTag, "deliverResponse===ERR");
        }
    }

    /**
     * Gates only logInfo and logError, and direct Log calls in this class print regardless.
     */
    public static boolean debugEnabled = false;
    
    /**
     * Per-unit state keyed by ad unit id: load start millis, play-finished flag and
     * delivered-response count. adapterErrors is keyed by loading id instead.
     */
    static HashMap<String, Long> loadStartTimes = new HashMap<>();
    static HashMap<String, Boolean> playFinishStates = new HashMap<>();
    static HashMap<String, Integer> waterfallCounts = new HashMap<>();
    public static HashMap<String, JSONArray> adapterErrors = new HashMap<>();
    //获取adunit方法
    public static String getAdUnitId(AdResponse response) {
        // Picks the network's own placement id from the response's server extras, using a
        // different key per network. Composite ids are joined with "-", for example
        // "appId-zoneId". A missing extra appears as the text "null", as in "null-zone7". A null
        // response gives "adnull", any exception such as a failed cast or missing extras gives
        // "error", and an admob response whose class matches none of the four checks falls through
        // to "unknow".
        try {
            if (response == null) {
                return "adnull";
            }
            String networkType = getNetworkName(response);
            // Admob uses "adunit" for rewarded and native classes but "adUnitID" for interstitial
            // and banner ones, so the class name decides the key.
            if (networkType.equals("admob")) {
                if (response.getCustomEventClassName().contains("GooglePlayServicesRewardedVideo")) {//reward
                    return (String) response.getServerExtras().get("adunit");
                } else if (response.getCustomEventClassName().contains("GooglePlayServicesNative")) {//native
                    return (String) response.getServerExtras().get("adunit");
                } else if (response.getCustomEventClassName().contains("GooglePlayServicesInterstitial")) {//inter
                    return (String) response.getServerExtras().get("adUnitID");
                } else if (response.getCustomEventClassName().contains("GooglePlayServicesBanner")) {//banner
                    return (String) response.getServerExtras().get("adUnitID");
                }
            } else if (networkType.equals("toutiao")) {
                return (String) response.getServerExtras().get("codeid");
            } else if (networkType.equals("ironsource")) {
                String instanceId = (String) response.getServerExtras().get("instanceId");
                String applicationKey = (String) response.getServerExtras().get("applicationKey");
                return applicationKey + "-" + instanceId;
            } else if (networkType.equals("facebook")) {
                return (String) response.getServerExtras().get("placement_id");
            } else if (networkType.equals("applovin")) {
                return (String) response.getServerExtras().get("zone_id");
            } else if (networkType.equals("adcolony")) {
                String appId = (String) response.getServerExtras().get("appId");
                String zoneId = (String) response.getServerExtras().get("zoneId");
                return appId + "-" + zoneId;
            } else if (networkType.equals("vungle")) {
                String appId = (String) response.getServerExtras().get("appId");
                String pid = (String) response.getServerExtras().get("pid");
                return appId + "-" + pid;
            } else if (networkType.equals("unity")) {
                String gameId = (String) response.getServerExtras().get("gameId");
                String zoneId = (String) response.getServerExtras().get("zoneId");
                return gameId + "-" + zoneId;
            } else if (networkType.equals("xiaomi")) {
                String codeid = (String) response.getServerExtras().get("codeid");
                String appid = (String) response.getServerExtras().get("appid");
                return codeid + "-" + appid;
            } else if (networkType.equals("mtg")) {
                String codeid = (String) response.getServerExtras().get("codeid");
                String appid = (String) response.getServerExtras().get("appid");
                return appid + "-" + codeid;
            } else if (networkType.equals("gdt")) {
                String codeid = (String) response.getServerExtras().get("codeid");
                String appid = (String) response.getServerExtras().get("appid");
                return codeid + "-" + appid;
            } else if (networkType.equals("baidu")) {
                String codeid = (String) response.getServerExtras().get("codeid");
                String appid = (String) response.getServerExtras().get("appid");
                return codeid + "-" + appid;
            } else if (networkType.equals("tiktok")) {
                String codeid = (String) response.getServerExtras().get("codeid");
                return codeid;
            } else if (networkType.equals("fyber")) {
                String codeid = (String) response.getServerExtras().get("spotid");
                String appid = (String) response.getServerExtras().get("appid");
                return appid + "-" + codeid;
            } else {
                // Networks not listed fall back to the custom event class name as the id.
                return response.getCustomEventClassName();
            }
        } catch (Exception e) {
            return "error";
        }
        return "unknow";
    }

    /**
     * Sent in every event by getBaseParams. This class only gives them defaults and never assigns
     * them.
     */
    static String googleClientVersion = "0";
    static boolean googleActive = false;

    /**
     * Matches keywords in the lowercased class name in a fixed order, and the first hit wins.
     * Because indexOf must be > 0, a keyword at the very start does not count, while a qualified
     * name such as "com.x.FacebookBanner" maps to "facebook". A null clazz throws to the caller.
     */
    public static String getNetworkFromClass(String clazz) {
        String clazzLower = clazz.toLowerCase();
        if (clazzLower.indexOf("ironsource") > 0) {
            return "ironsource";
        } else if (clazzLower.indexOf("facebook") > 0) {
            return "facebook";
        } else if (clazzLower.indexOf("googleplayservices") > 0) {
            return "admob";
        } else if (clazzLower.indexOf("vungle") > 0) {
            return "vungle";
        } else if (clazzLower.indexOf("applovin") > 0) {
            return "applovin";
        } else if (clazzLower.indexOf("adcolony") > 0) {
            return "adcolony";
        } else if (clazzLower.indexOf("chuanshanjia") > 0) {
            return "toutiao";
        } else if (clazzLower.indexOf("unity") > 0) {
            return "unity";
        } else if (clazzLower.indexOf("mintegral") > 0) {
            return "mtg";
        } else if (clazzLower.indexOf("xiaomi") > 0) {
            return "xiaomi";
        } else if (clazzLower.indexOf("gdt") > 0) {
            return "gdt";
        } else if (clazzLower.indexOf("baidu") > 0) {
            return "baidu";
        } else if (clazzLower.indexOf("tiktok") > 0) {
            return "tiktok";
        } else if (clazzLower.indexOf("fyber") > 0) {
            return "fyber";
        }
        return "unknow";
    }

    /**
     * Normalises the response's network type to the short names getAdUnitId switches on, for
     * example "applovin_sdk" to "applovin". Unlisted types pass through unchanged. A null response
     * gives "adnull", and a null network type throws inside the try and gives "error".
     */
    public static String getNetworkName(AdResponse response) {
        try {
            if (response == null) {
                return "adnull";
            }
            String networkType = response.getNetworkType();
            String retNetWorkType = "null";
            //custom native
            if (networkType.equals("custom_native")) {
                String customClass = response.getCustomEventClassName();
                if (customClass != null && customClass.length() > 0) {
                    retNetWorkType = customClass;
                    if (customClass.contains("mobileads.GooglePlayServices")) {//admob
                        retNetWorkType = "admob";
                    } else if (customClass.equals("com.bytedance.ChuanshanjiaInterstitial") || customClass.equals("com.bytedance.ChuanshanjiaRewardedVideo")) {//toutiao
                        retNetWorkType = "toutiao";
                    }
                } else {
                    retNetWorkType = "null_custom_native";
                }
            } else if (networkType.equals("admob_native")) {//admob
                retNetWorkType = "admob";
            } else if (networkType.equals("adcolony")) {//adcolony
                retNetWorkType = "adcolony";
            } else if (networkType.equals("vungle")) {//vungle
                retNetWorkType = "vungle";
            } else if (networkType.equals("unity")) {//unity
                retNetWorkType = "unity";
            } else if (networkType.equals("applovin_sdk")) {//applovin
                retNetWorkType = "applovin";
            } else if (networkType.equals("ironsource")) {//ironsource
                retNetWorkType = "ironsource";
            } else if (networkType.equals("facebook")) {//fb
                retNetWorkType = "facebook";
            } else if (networkType.equals("marketplace")) {//marketplace
                retNetWorkType = "marketplace";
            } else if (networkType.equals("xiaomi")) {//xiaomi
                retNetWorkType = "xiaomi";
            } else if (networkType.equals("mtg")) {//mintegral
                retNetWorkType = "mtg";
            } else if (networkType.equals("gdt")) {//tencent
                retNetWorkType = "gdt";
            } else if (networkType.equals("baidu")) {//baidu
                retNetWorkType = "baidu";
            } else if (networkType.equals("tiktok")) {//tiktok
                retNetWorkType = "tiktok";
            } else if (networkType.equals("fyber")) {//fyber
                retNetWorkType = "fyber";
            } else {
                retNetWorkType = response.getNetworkType();
            }
            return retNetWorkType;
        } catch (Exception e) {

        }
        return "error";
    }

    /**
     * Overwrites any earlier start time, so loadingTime always measures from the latest
     * reportStartLoadAd for the unit.
     */
    public static void markLoadStart(String adUnitId) {
        if (loadStartTimes == null) {
            loadStartTimes = new HashMap<>();
        }
        loadStartTimes.put(adUnitId, System.currentTimeMillis());
    }

    /**
     * Returns 0 when the unit has no start time, or when the lookup throws.
     */
    public static Long getLoadingTime(String adUnitId) {
        try {
            Long totalTime = 0L;
            Long nowTime = System.currentTimeMillis();
            Long startTime = loadStartTimes.get(adUnitId);
            if (startTime != null) {
                totalTime = nowTime - startTime;
            }
            return totalTime;
        } catch (Exception e) {
        }
        return 0L;
    }

    /**
     * Written by start load (false), finish (true) and close (false).
     */
    public static void setPlayFinished(String adUnit, Boolean finished) {
        if (playFinishStates == null) {
            playFinishStates = new HashMap<>();
        }
        playFinishStates.put(adUnit, finished);
    }

    /**
     * HashMap.get returns null for an unseen unit. false is returned only when the lookup throws,
     * such as on a null map.
     */
    public static Boolean isPlayFinished(String adUnit) {
        try {
            return playFinishStates.get(adUnit);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Missing counts start at 0, so the first delivered response makes 1 and the next makes 2.
     * clearWaterfallCount resets it at each load start.
     */
    public static void countWaterfall(String adUnit) {
        try {
            if (waterfallCounts == null) {
                waterfallCounts = new HashMap<>();
            }
            Integer count = waterfallCounts.get(adUnit);
            if (count == null) {
                count = 0;
            }
            int newCount = count.intValue() + 1;
            waterfallCounts.put(adUnit, newCount);
        } catch (Exception e) {
            Log.i(logTag, "Err-add_count_to_map_water_fall");
        }
    }

    /**
     * Appends the failure to the JSONArray for the loading id. The array is created on first use
     * and put back into the map so a new id is stored.
     */
    public static void addAdapterError(String uuid, JSONObject failures) {
        try {
            if (adapterErrors == null) {
                adapterErrors = new HashMap<>();
            }
            JSONArray failureArray = null;
            if (adapterErrors.containsKey(uuid)) {
                failureArray = adapterErrors.get(uuid);
            } else {
                failureArray = new JSONArray();
            }
            failureArray.put(failures);
            adapterErrors.put(uuid, failureArray);
        } catch (Exception e) {
            Log.e(logTag, "addAdapterError---Error");
        }
    }

    /**
     * Returns the stored array itself, so later addAdapterError calls for the same id also show up
     * in it. An id with nothing recorded gets a new empty array.
     */
    public static JSONArray getAdapterErrors(String uuid) {
        try {
            if (adapterErrors != null) {
                if (adapterErrors.containsKey(uuid)) {
                    return adapterErrors.get(uuid);
                } else {
                    return new JSONArray();
                }
            } else {
                return new JSONArray();
            }
        } catch (Exception e) {
            Log.e(logTag, "getAdapterErrString---ERROR");
            e.printStackTrace();
        }
        return new JSONArray();
    }

    /**
     * Returns 0 when the unit has no count. If the map is null it logs and returns the initial 0.
     */
    public static int getWaterfallCount(String adUnit) {
        Integer countInt = 0;
        try {
            if (waterfallCounts != null) {
                 countInt = waterfallCounts.get(adUnit);
                 if (countInt == null) {
                     return 0;
                 }
            } else {
                Log.i(logTag, "Err-get_count_in_map_water_fall===is null");
            }
        } catch (Exception e) {
            Log.i(logTag, "Err-get_count_in_map_water_fall");
        }
        return countInt;
    }

    /**
     * Removing the entry makes getWaterfallCount return 0 and lets countWaterfall restart from 1.
     */
    public static void clearWaterfallCount(String adUnit) {
        try {
            if (waterfallCounts != null) {
                waterfallCounts.remove(adUnit);
            }
        } catch (Exception e) {
            Log.i(logTag, "Err-get_count_in_map_water_fall");
        }
    }

    /**
     * Reads the advertising identifier from ClientMetadata and passes in
     * RocketAd.canCollectPersonalInformation(). Returns null when no metadata instance exists or
     * any step throws.
     */
    public static String getIdfa() {
        try {
            ClientMetadata clientMetadata = ClientMetadata.getInstance();
            if (clientMetadata == null) {
                return null;
            }
            return clientMetadata.getEraSuperIdentifier().getAdvertisingInfo()
                    .getIdentifier(RocketAd.canCollectPersonalInformation());
        } catch (Exception e) {
        }
        return null;
    }

    //从点击跟踪URL中提取参数值
    public static String extractUrlParam(String clickTrackingUrl, String key) {
        // Finds key, then the percent-encoded "=" (%3D), then the shortest text up to the next
        // percent-encoded "&" (%26), and strips the key and both three-char escapes. For
        // "bid_price%3D1.25%26", the 9-char key gives substring(12, length - 3), which is "1.25".
        // A value with no %26 after it is not found and gives null. The key is compiled as a
        // regex, so the plain word keys used here match literally.
        if (clickTrackingUrl != null && clickTrackingUrl.length() > 0) {
            Pattern r = Pattern.compile(key + "%3D(.*?)%26");
            Matcher m = r.matcher(clickTrackingUrl);
            if (m.find()) {
                String keyValue = m.group(0);
                return keyValue.substring(key.length() + 3, keyValue.length() - 3);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null when the response is null, its URL is empty, or the key is not present.
     * putIfValid then leaves the field out.
     */
    public static String getClickTrackingParam(AdResponse response, String key){
        try{
            return extractUrlParam(response.getClickTrackingUrl(), key);
        } catch (Exception e) {
            return null;
        }
    }

    //获取市场价
    public static String getMpPrice(AdResponse response){
        try {
            return null;
        } catch (Exception e){
            return null;
        }
    }
}
