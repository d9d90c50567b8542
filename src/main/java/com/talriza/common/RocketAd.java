/*
 * Static bridge between a Unity game and the ad and analytics SDKs, with every member static so
 * its state is shared process-wide. The Unity-facing path runs init(Context), which stores
 * mContext, then init(String), which routes AdEventReporter events into EventLogger, calls
 * init(mContext, true) to set the ad host and run initSDK, and finally registers listeners that
 * forward ad events to the Unity object UNITY_CLASS. initSDK gathers the puid, app version and
 * game_id, then goes through getAbSettingFromServer, initTargetSDK and initEraSuper to
 * AdEventReporter.setUpLogger. A separate path, initializeSdk, sets up logging, privacy,
 * networking and adapters behind public flag booleans, using sdkInitializing and sdkInitialized to
 * stop repeated starts. Values from the sdkinfo.res asset are parsed once by loadSdkInfo and
 * cached in assetConfig.
 */
package com.talriza.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.talriza.common.logging.RocketAdLog;
import com.talriza.common.privacy.PersonalInfoManager;
import com.talriza.common.util.JulanProguardUtils;
import com.talriza.common.util.Reflection;
import com.talriza.common.util.ReflectionTarget;
import com.talriza.mobileads.JDInterstitalManager;
import com.talriza.mobileads.RocketAdErrorCode;
import com.talriza.mobileads.RocketAdInterstitial;
import com.talriza.mobileads.RocketAdRewardedVideoListener;
import com.talriza.mobileads.RocketAdRewardedVideos;
import com.talriza.nativeads.JDNativeManager;
import com.talriza.nativeads.RocketAdNative;
import com.talriza.network.Networking;
import com.adsdk.AdRocketSDKNativeAdListener;
import com.base.EventCallback;
import com.base.log.EventLogger;
import com.base.log.config.AdConfigBuilder;
import com.base.adid.PuidProvider;
import com.base.settings.SdkSettings;
import com.base.util.DebugLogger;
import com.galvono.AdEventReporter;
import com.galvono.JDAdMasterManager;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import static com.talriza.common.logging.RocketAdLog.SdkLogEvent.CUSTOM;
import static com.talriza.common.logging.RocketAdLog.SdkLogEvent.ERROR;
import static com.talriza.common.logging.RocketAdLog.SdkLogEvent.INIT_FINISHED;
import static com.talriza.common.logging.RocketAdLog.SdkLogEvent.INIT_STARTED;

/**
 * Has no instance state; every field and method is static, so all callers in the process share one
 * SDK configuration.
 */
public class RocketAd {

    public static final String SDK_VERSION = "5.5.0+unity";
    /**
     * The Unity game object that receives every UnitySendMessage call registered in
     * setUnityAdsCallBack.
     */
    public static final String UNITY_CLASS = "SupereraManager";
    /**
     * Asset read by loadSdkInfo; when no asset has exactly this name, it is also used as a prefix
     * to find one that starts with it.
     */
    static final String CONFIG_FILE_NAME = "sdkinfo.res";
    /**
     * Starts as IN_APP and is volatile so a value set on one thread is seen by readers on others;
     * once setBrowserAgent has run, ad-server values no longer replace it.
     */
    @NonNull
    private static volatile BrowserAgent browserAgent = BrowserAgent.IN_APP;
    /**
     * Stored by init(Context) and read by init(String), so it stays null until init(Context) is
     * called with a non-null context.
     */
    public static Context mContext;

    /**
     * Looks the class up by name at runtime and invokes its static getPuid(Context); a missing
     * class or method, an invocation error or a bad cast is swallowed, and null is returned, which
     * appInit treats as having no apuid.
     */
    public static String getAPuid(Context context)
    {
        String puid = null;

        try {
            final Class<?> clazz = Class.forName("com.banana.Interface");

            final java.lang.reflect.Method method = clazz.getMethod("getPuid", Context.class);
            puid = (String) method.invoke(null, context);
        } catch (Exception exception) {
        }
        return puid;
    }

    /**
     * Matches this process's pid against the running processes and returns the matching name; a
     * null list, no match or any exception falls back to defaultName, so the caller always gets a
     * usable string.
     */
    public static String getProcessName(Context cxt, String defaultName) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return defaultName;
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultName;
    }

    /**
     * Expects game_id in the form "<sid>_<cgi>", e.g. "12_abc" gives sid "12" and cgi "abc", and
     * uses both to build the analytics config and key SdkSettings. Only the main process, whose
     * name equals the package name, initializes EventLogger and logs game_launch_client; any other
     * process logs process_launch_client.
     */
    public static void appInit(Context context) {

        String gameId = getStringConfig("game_id",context);
        String sid = null;
        String cgi = null;


        // getStringConfig returns an empty string for a missing key, so the length check is what
        // catches an absent game_id.
        if(gameId != null && gameId.length() > 0) {
            if(gameId.contains("_")){
                // split keeps only the first two parts for indexing, so "12_abc_x" still yields
                // sid "12" and cgi "abc".
                String[] cgis = gameId.split("_");
                sid = cgis [0];
                cgi = cgis[1];
            }else{
                Log.e("LManager", "Get cgi in application err:cgi not contain _");
            }
        }else{
            Log.e("LManager", "Get cgi in application err:cgi is null");
        }



        String analyzeUrl = getStringConfig("analyze_post_url",context);
        String analyzeTimeUrl = getStringConfig("analyze_time_url",context);

        String apuid = getAPuid(context);


        // When game_id could not be parsed, sid and cgi are still null here and are passed to the
        // builder as null.
        AdConfigBuilder config = AdConfigBuilder.create(sid,cgi)
                .setPostUrl(analyzeUrl)
                .setTimeUrl(analyzeTimeUrl)
                .setAppKey("YOUR_APP_KEY");


        // The apuid is attached only when the reflective lookup returned a non-empty value;
        // otherwise the config is built without it.
        if(apuid != null && apuid.length() > 0){
            Log.i("LManager", "get apuid :"+apuid);
            config.setApuid(apuid);
        }else{
            Log.e("LManager", "get apuid null");
        }


        // String concatenation renders null parts as "null", so an unparsed game_id gives the key
        // "null_null".
        SdkSettings.getInstance().init(context, sid+ "_"+cgi);
        SdkSettings.getInstance().set("sdk_version", "1");

        String launchEvent = "process_launch_client";
        String processName = "unknow";
        try {
            processName = getProcessName(context, processName);
            Log.i("LManager", "ProcessName:"+processName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Secondary processes skip EventLogger.init here, yet the launch event below is logged in
        // every process.
        if (processName.equals(context.getPackageName())) {
            launchEvent = "game_launch_client";
            EventLogger.init(context, config);
        }
        Log.i("LManager", "eventName:"+launchEvent);
        EventLogger.logEvent(launchEvent);

    }

    /**
     * Returns the brand flag, which starts as true and is not reassigned anywhere in this class.
     */
    public static boolean getBrand() {
        return brand;
    }

    private static boolean brand = true;

    @NonNull
    private static volatile LocationAwareness locationAwareness = LocationAwareness.NORMAL;

    // This is an int, but we'll do atomic get/set operations so volatile is okay
    private static volatile int locationPrecision = 6;
    /**
     * Upper bound applied by setLocationPrecision when clamping the requested number of decimal
     * places.
     */
    private static final int MAX_LOCATION_PRECISION = 6;

    // This is a long, but we'll do atomic get/set operations so volatile is okay
    private static volatile long minimumLocationRefreshTimeMillis = RocketAd.DEFAULT_LOCATION_REFRESH_MILLIS;
    /**
     * A compile-time constant, so the field above can use it even though it is declared later; 60
     * 000 ms is one minute.
     */
    private static final long DEFAULT_LOCATION_REFRESH_MILLIS = 60_000;

    /**
     * Set by setBrowserAgent and cleared only by resetBrowserAgent; while it is true,
     * setBrowserAgentFromAdServer leaves browserAgent unchanged.
     */
    private static volatile boolean browserAgentOverridden;

    /**
     * Created only inside initializeSdk when initFlag7 is set, so every accessor below checks for
     * null before use.
     */
    @Nullable
    private static PersonalInfoManager personalInfoManager;

    /**
     * Created only inside initializeSdk when initAdapter is set; getAdapterInfo returns null until
     * then.
     */
    @VisibleForTesting
    @Nullable
    private static AdapterConfigurationManager adapterConfigurationManager;

    /**
     * Becomes true only in notifyInitialized and returns to false only in resetState.
     */
    private static boolean sdkInitialized;
    /**
     * Set when initializeSdk builds the request queue and cleared by notifyInitialized; while
     * true, further initializeSdk calls return early.
     */
    private static boolean sdkInitializing;

//////////////////////////////////////////////////////////////////////////////////////////////////////

    private static Thread mainThread = Looper.getMainLooper().getThread();
    /**
     * Shared handler bound to the main looper, used to post work from any thread onto the UI
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Compares the current thread with the main looper's thread, which is captured once when the
     * class loads.
     */
    public static boolean isOnMainThread()
    {
        return mainThread == Thread.currentThread();
    }


    /**
     * Runs synchronously when already on the main thread, so its effects are visible before this
     * returns; from any other thread it is queued and runs later.
     */
    public static void runOnMainThread(Runnable runnable)
    {
        if (isOnMainThread())
        {
            runnable.run();
        }
        else
        {
            mainHandler.post(runnable);
        }
    }

    /**
     * Starts a fresh, unpooled thread on every call; nothing waits for it or sees its exceptions.
     */
    public static void runInBackground(Runnable runnable)
    {
        new Thread(runnable).start();
    }

    /**
     * background always runs on a new background thread. then runs after it finishes, either
     * posted to the main thread when thenOnMainThread is true or on the same background thread.
     */
    public static void runInBackground(final Runnable background, final Runnable then, final boolean thenOnMainThread)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // If background throws, the exception ends this thread before then is reached, so
                // then does not run.
                background.run();

                if (thenOnMainThread)
                {
                    runOnMainThread(then);
                }
                else
                {
                    then.run();
                }
            }
        }).start();
    }

    /**
     * Always posts, even from the main thread, so unlike the one-argument form it never runs
     * synchronously.
     */
    public static void runOnMainThread(Runnable runnable, long delayMillis)
    {
        mainHandler.postDelayed(runnable, delayMillis);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the currently set state of location awareness in the SDK. Default is NORMAL.
     *
     * @return LocationAwareness the current privacy state of location awareness being used for collecting
     * location from ad requests.
     */
    public static @NonNull LocationAwareness getLocationAwareness() {
        Preconditions.checkNotNull(locationAwareness);
        return locationAwareness;
    }

    /**
     * Sets the desired state of location awareness in the SDK. Use TRUNCATED to limit the precision of
     * collected location and DISABLED to prevent the collection of location altogether. NORMAL state
     * allows the full precision of location collection. Use setLocationPrecision() to set
     * the number of decimal places to obfuscate in TRUNCATED mode.
     * <p>
     * Default is NORMAL.
     *
     * @param locationAwareness one of LocationAwareness.NORMAL, LocationAwareness.TRUNCATED, or
     *                          LocationAwareness.DISABLED.
     */
    public static void setLocationAwareness(@NonNull final LocationAwareness locationAwareness) {
        Preconditions.checkNotNull(locationAwareness);
        RocketAd.locationAwareness = locationAwareness;
    }

    /**
     * Gets the current precision of location being collected by the SDK. Default is 6 decimal places.
     *
     * @return int representing the radius of truncation.
     */
    public static int getLocationPrecision() {
        return locationPrecision;
    }

    /**
     * Sets the number of decimal places for truncation. Only applies if the SDK is in state
     * LocationAwareness.TRUNCATED. Number of decimal places must be nonnegative, and is further
     * constrained by the SDK to not exceed 6 decimal places.
     * <p>
     * Default is 6.
     *
     * @param locationPrecision the number of decimal places to truncate to. Applies only if
     *                          LocationAwareness is TRUNCATED.
     */
    public static void setLocationPrecision(final int locationPrecision) {
        // Clamps into 0 to 6, e.g. -3 becomes 0, 9 becomes 6 and 4 stays 4.
        RocketAd.locationPrecision = Math.min(Math.max(0, locationPrecision), MAX_LOCATION_PRECISION);
    }

    /**
     * Sets the desired minimum refresh interval for gathering location.
     * Default is {@code DEFAULT_LOCATION_REFRESH_MILLIS}.
     *
     * @param minimumLocationRefreshTimeMillis This is the desired minimum refresh timeframe in
     *                                         milliseconds.
     */
    public static void setMinimumLocationRefreshTimeMillis(final long minimumLocationRefreshTimeMillis) {
        // Stored as given, with no range check, so zero or negative values are kept.
        RocketAd.minimumLocationRefreshTimeMillis = minimumLocationRefreshTimeMillis;
    }

    /**
     * Gets the desired minimum refresh interval for gathering location in milliseconds.
     *
     * @return Long value representing the minimum location refresh time in milliseconds.
     */
    public static long getMinimumLocationRefreshTimeMillis() {
        return minimumLocationRefreshTimeMillis;
    }

    /**
     * Overrides the default browser agent that will be used to open ads. The default is the
     * IN_APP browser agent.
     *
     * @param browserAgent The desired browser agent.
     */
    public static void setBrowserAgent(@NonNull BrowserAgent browserAgent) {
        Preconditions.checkNotNull(browserAgent);
        RocketAd.browserAgent = browserAgent;
        browserAgentOverridden = true;
    }

    /**
     * Sets the browser agent based on AdServer header.
     *
     * The value set by this method will be ignored; if {@link RocketAd#setBrowserAgent} is called
     * beforehand.
     * @param browserAgent The desired browser agent.
     */
    public static void setBrowserAgentFromAdServer(@NonNull BrowserAgent browserAgent) {
        Preconditions.checkNotNull(browserAgent);
        // The client's choice wins no matter how many server headers arrive afterwards; only
        // resetBrowserAgent lets server values apply again.
        if (browserAgentOverridden) {
            RocketAdLog.log(CUSTOM, "Browser agent already overridden by client with value " +
                    RocketAd.browserAgent);
        } else {
            RocketAd.browserAgent = browserAgent;
        }
    }

    /**
     * Gets the current BrowserAgent setting.
     *
     * @return The current browser agent in use.
     */
    public static @NonNull BrowserAgent getBrowserAgent() {
        Preconditions.checkNotNull(browserAgent);
        return browserAgent;
    }

    /**
     * This is used to initialize the SDK. Must be called from the Main (UI) thread.
     *
     * @param context The application context.
     * @param sdkConfiguration The SDK configuration information.
     * @param callbackListener An interface for receiving a callback when the SDK and the network SDKs
     * are done initializing. Can be null if you do not wish to receive a callback.
     */
    public static void initializeSdk(@NonNull final Context context,
                                     @NonNull final SdkConfiguration sdkConfiguration,
                                     @Nullable final SdkInitializationListener callbackListener) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(sdkConfiguration);


        // initFlag1 through initFlag7, initAdapter and initLManager are public toggles, all true
        // by default, and each gates one block of this method, so a host can switch parts off
        // before calling.
        if(initFlag1) {
            RocketAdLog.setLogLevel(sdkConfiguration.getLogLevel());
            RocketAdLog.log(INIT_STARTED);
            RocketAdLog.log(CUSTOM, "SDK initialize has been called with ad unit: " +
                    sdkConfiguration.getAdUnitId());
        }

        // Rewarded video setup runs before the already-initialized check, so every call with an
        // Activity triggers it again, even after initialization has finished.
        if(initFlag2) {
            if (context instanceof Activity) {
                // Initialize rewarded videos
                initRewardedVideo((Activity) context, sdkConfiguration);
            }

            // RocketAd is already initialized, fire the callback
            if (sdkInitialized) {
                // A repeat call after success goes through notifyInitialized again, so the new
                // listener is called and the init-success report is sent again.
                RocketAdLog.log(CUSTOM, "RocketAd SDK is already initialized");

                // Fire the initialization callback
                notifyInitialized(callbackListener);

                return;
            } else if (sdkInitializing) {

                // A call made while initialization is still running returns here without keeping
                // its listener, so that listener receives no callback.
                RocketAdLog.log(CUSTOM, "RocketAd SDK is currently initializing.");

                return;
            }
        }

        if(initFlag3) {
            if(initFlag4) {
                // This main-thread requirement is enforced only when initFlag4 is set; with it
                // off, initialization proceeds on whatever thread called.
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    RocketAdLog.log(CUSTOM, "RocketAd can only be initialized on the main thread.");
                    return;
                }
            }


            // sdkInitializing is set only inside this block, so with initFlag5 off the guard above
            // does not stop overlapping calls.
            if(initFlag5) {
                // Set up RequestQueue
                sdkInitializing = true;
                Networking.getRequestQueue(context);
            }

            if(initFlag6) {
                // The wrapper receives the completion signal, and the handler is built with a
                // required count of NUM_COMPLETION_TASKS_REQUIRED, which is 2; the two managers
                // below are both given this same handler.
                InitCallbackWrapper initCallback = new InitCallbackWrapper(callbackListener);

                InitCompletionHandler initCompletionHandler = new InitCompletionHandler(initCallback,
                        NUM_COMPLETION_TASKS_REQUIRED);

                if (initFlag7) {
                    // Retrieve personal information
                    personalInfoManager = new PersonalInfoManager(context,
                            sdkConfiguration.getAdUnitId(), initCompletionHandler);
                    // Copies the legitimate-interest setting from the configuration into the
                    // freshly created manager.
                    personalInfoManager.setAllowLegitimateInterest(
                            sdkConfiguration.getLegitimateInterestAllowed());

                    // Initializes and caches device information
                    ClientMetadata.getInstance(context);
                }

                if(initAdapter) {
                    // Shares the same completion handler as PersonalInfoManager, so both managers
                    // report to one counter.
                    adapterConfigurationManager = new AdapterConfigurationManager(initCompletionHandler);

                    adapterConfigurationManager.initialize(context,
                            sdkConfiguration.getAdapterConfigurationClasses(),
                            sdkConfiguration.getMediatedNetworkConfigurations(),
                            sdkConfiguration.getEraSuperRequestOptions());
                }
            }
        }


        // Reached only if none of the early returns above fired; a failure while reporting is
        // printed and does not propagate.
        if(initLManager) {
            //发送事件
            try {
                AdEventReporter.reportEraSuperInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns whether the SDK has been initialized and the required network SDKs are initialized.
     *
     * @return true if the SDK is initialized.
     */
    public static boolean isSdkInitialized() {
        // Also true after a repeat initializeSdk call, because that path runs notifyInitialized as
        // well.
        return sdkInitialized;
    }

    // Fires the SdkInitializationListener callback once the completion handler reports that
    // all required initialization tasks are done
    private static class InitCallbackWrapper implements SdkInitializationListener {
        @Nullable
        private SdkInitializationListener callback;

        InitCallbackWrapper(@Nullable SdkInitializationListener callback) {
            this.callback = callback;
        }

        @Override
        public void onInitializationFinished() {
            // Reads details from adapterConfigurationManager, so this relies on initializeSdk
            // having created it through the initAdapter block.
            RocketAdLog.log(INIT_FINISHED,
                    adapterConfigurationManager.getAdvancedBidderDetails());

            notifyInitialized(callback);
            // We're done with the callback; allow it to get GC'd.
            callback = null;
        }
    }

    /**
     * Returns true if personal information can be collected. False otherwise.
     *
     * @return boolean
     */
    public static boolean canCollectPersonalInformation() {
        // Returns false until initializeSdk has created the manager, whatever the user's consent
        // state.
        return personalInfoManager != null && personalInfoManager.canCollectPersonalInformation();
    }

    /**
     * This sets whether legitimate interest is allowed for this user.
     *
     * @param allowLegitimateInterest boolean that allows legitimate interest or not.
     */
    public static void setAllowLegitimateInterest(final boolean allowLegitimateInterest) {
        // Calls made before initializeSdk creates the manager are dropped rather than stored for
        // later.
        if (personalInfoManager != null) {
            personalInfoManager.setAllowLegitimateInterest(allowLegitimateInterest);
        }
    }

    /**
     * True if legitimate interest is allowed for this user.
     *
     * @return boolean
     */
    public static boolean shouldAllowLegitimateInterest() {
        return personalInfoManager != null && personalInfoManager.shouldAllowLegitimateInterest();
    }

    @Nullable
    static String getAdapterInfo(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        // Returns null until initializeSdk has created the adapter manager.
        if (adapterConfigurationManager == null) {
            return null;
        }
        return adapterConfigurationManager.getAdapterInfo(context);
    }

    @Nullable
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    @VisibleForTesting
    static boolean isBrowserAgentOverridden() {
        return browserAgentOverridden;
    }

    /**
     * Only use this method for the adapter unit tests to reset the network browser agent to its
     * default state. The default state is IN_APP.
     */
    @Deprecated
    @VisibleForTesting
    static public void resetBrowserAgent() {
        // Restores the IN_APP default and clears the override flag, so ad-server values take
        // effect again.
        browserAgent = BrowserAgent.IN_APP;
        browserAgentOverridden = false;
    }

    /**
     * This enumeration defines the extent to which an application can manage
     * access to the device's location.
     */
    public enum LocationAwareness {
        NORMAL,
        TRUNCATED,
        DISABLED
    }

    /**
     * This enumeration defines which browser to set when handling an ad click.
     */
    public enum BrowserAgent {
        /**
         * Opens ads within the app. This is the default.
         */
        IN_APP,

        /**
         * Opens ads in an external browser app.
         */
        NATIVE;

        /**
         * Maps header value 1 to NATIVE; null and any other value, such as 0 or 2, map to IN_APP.
         */
        public static @NonNull BrowserAgent fromHeader(@Nullable Integer browser) {
            if (browser == null) {
                return IN_APP;
            }

            return browser == 1 ? NATIVE : IN_APP;
        }
    }

    /**
     * Invokes the static initializeRewardedVideo(Activity, SdkConfiguration) on the class named by
     * REWARDED_VIDEOS_CLASS, resolved through JulanProguardUtils.proguardClassName; a missing
     * class or method is logged as CUSTOM and any other failure as ERROR, so only the precondition
     * checks can throw.
     */
    private static void initRewardedVideo(@NonNull final Activity activity,
                                          @NonNull final SdkConfiguration sdkConfiguration) {
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(sdkConfiguration);

        try {
            Reflection.MethodBuilder methodBuilder =
                    new Reflection.MethodBuilder(null, "initializeRewardedVideo")
                            .setStatic(Class.forName(JulanProguardUtils.proguardClassName(REWARDED_VIDEOS_CLASS)))
                            .setAccessible()
                            .addParam(Activity.class, activity)
                            .addParam(SdkConfiguration.class, sdkConfiguration);
            methodBuilder.execute();
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            RocketAdLog.log(CUSTOM, "initializeRewardedVideo was called without the rewarded video module");
        } catch (Exception e) {
            RocketAdLog.log(ERROR, "Error while initializing rewarded video", e);
        }
    }

    /**
     * Flags change synchronously on the calling thread and the success report is sent on every
     * call, while the listener is posted to the main looper, so it runs later even when called
     * from the main thread.
     */
    private static void notifyInitialized(@Nullable final SdkInitializationListener callback) {
        sdkInitializing = false;
        sdkInitialized = true;

        AdEventReporter.reportInitSuccess();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onInitializationFinished();
                }
            }
        });
    }

    /**
     * Each lifecycle method delegates to RocketAdLifecycleManager; onCreate, onStart, onResume and
     * onRestart also refresh the rewarded-video activity, while onPause, onStop, onDestroy and
     * onBackPressed do not.
     */
    public static void onCreate(@NonNull final Activity activity) {
        RocketAdLifecycleManager.getInstance(activity).onCreate(activity);
        updateRewardedVideoActivity(activity);
    }

    public static void onStart(@NonNull final Activity activity) {
        RocketAdLifecycleManager.getInstance(activity).onStart(activity);
        updateRewardedVideoActivity(activity);
    }

    public static void onPause(@NonNull final Activity activity) {
        RocketAdLifecycleManager.getInstance(activity).onPause(activity);
    }

    public static void onResume(@NonNull final Activity activity) {
        RocketAdLifecycleManager.getInstance(activity).onResume(activity);
        updateRewardedVideoActivity(activity);
    }

    /**
     * Forwards only to EventLogger and bypasses RocketAdLifecycleManager, so these two hooks work
     * without an Activity.
     */
    @ReflectionTarget
    public static void onActivityResume() {
        EventLogger.onResume();
    }

    @ReflectionTarget
    public static void onActivityPause() {
        EventLogger.onPause();
    }

    public static void onRestart(@NonNull final Activity activity) {
        RocketAdLifecycleManager.getInstance(activity).onRestart(activity);
        updateRewardedVideoActivity(activity);
    }

    public static void onStop(@NonNull final Activity activity) {
        RocketAdLifecycleManager.getInstance(activity).onStop(activity);
    }

    public static void onDestroy(@NonNull final Activity activity) {
        RocketAdLifecycleManager.getInstance(activity).onDestroy(activity);
    }

    public static void onBackPressed(@NonNull final Activity activity) {
        RocketAdLifecycleManager.getInstance(activity).onBackPressed(activity);
    }

    public static void disableViewability(@NonNull ExternalViewabilitySessionManager.ViewabilityVendor vendor) {
        // Rejects a null vendor before disabling it.
        Preconditions.checkNotNull(vendor);
        vendor.disable();
    }

    /**
     * Resolves the static updateActivity(Activity) method by reflection once, then calls it on
     * every later lifecycle event.
     */
    @VisibleForTesting
    static void updateRewardedVideoActivity(@NonNull Activity activity) {
        if (!updateActivityLookedUp) {
            // The flag is set before the lookup, so a failed lookup is not retried and
            // updateActivityMethod stays null.
            updateActivityLookedUp = true;

            try {
                updateActivityMethod = Reflection.getDeclaredMethodWithTraversal(Class.forName(
                        JulanProguardUtils.proguardClassName(REWARDED_VIDEO_MANAGER_CLASS)), "updateActivity",
                        Activity.class);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                // Do not log -- this just means that RV doesn't exist in the class path
            }
        }

        // Stays null when the rewarded-video class or method could not be found, and then this
        // method does nothing.
        if (updateActivityMethod != null) {
            try {
                updateActivityMethod.invoke(null, activity);
            } catch (IllegalAccessException e) {
                RocketAdLog.log(ERROR, "Error while attempting to access the update activity method " +
                        "- this should not have happened", e);
            } catch (InvocationTargetException e) {
                RocketAdLog.log(ERROR, "Error while attempting to access the update activity method " +
                        "- this should not have happened", e);
            }
        }
    }

    /**
     * Cached result of the one-time lookup in updateRewardedVideoActivity; resetState does not
     * clear it.
     */
    @Nullable
    private static Method updateActivityMethod;
    private static boolean updateActivityLookedUp;

    /**
     * Clears both managers and both init flags but leaves the browser agent, the cached reflective
     * method and the asset config as they are.
     */
    @Deprecated
    @VisibleForTesting
    static void resetState() {
        adapterConfigurationManager = null;
        personalInfoManager = null;

        sdkInitialized = false;
        sdkInitializing = false;
    }

    @Deprecated
    @VisibleForTesting
    static void setPersonalInfoManager(@Nullable PersonalInfoManager manager) {
        personalInfoManager = manager;
    }

    /**
     * Both names pass through JulanProguardUtils.proguardClassName before Class.forName resolves
     * them.
     */
    private static final String REWARDED_VIDEOS_CLASS = "com.erasuper.mobileads.EraSuperRewardedVideos";
    private static final String REWARDED_VIDEO_MANAGER_CLASS =
            "com.erasuper.mobileads.EraSuperRewardedVideoManager";


    /**---------------------------------------------------------------------------------------------------------------------------------------------- */


    public interface InGameOnlineParamsListener extends EventCallback {
        public void onlineParamsUpdate(Map<String, String> onlineParams);
    }

    public interface AdsEventInterface extends EventCallback {
        public void onEvent(String event, Map data);
    }

    /**
     * Number of completion signals the InitCompletionHandler created in initializeSdk is told to
     * expect.
     */
    private static final int NUM_COMPLETION_TASKS_REQUIRED = 2;

    private static final String LOGCAT_TAG = "LManager";

    /**
     * Toggles read by initializeSdk; each one being false skips its block.
     */
    public static boolean initAdapter = true;
    public static boolean initFlag1= true;
    public static boolean initFlag2= true;
    public static boolean initFlag3= true;
    public static boolean initFlag4= true;
    public static boolean initFlag5= true;
    public static boolean initFlag6= true;
    public static boolean initFlag7= true;
    public static boolean initLManager= true;

    /**
     * A null context is logged and ignored, so any earlier mContext stays in place.
     */
    @ReflectionTarget
    public static void init(Context context) {
        if (context == null) {
            Log.e(LOGCAT_TAG, "RocketAd - init Context is null");
            return;
        } else {
            mContext = context;
        }
    }

    /**
     * Any non-null argument proceeds: it marks AdEventReporter data as ready, routes its events
     * into EventLogger, then runs init(mContext, true) and registers the Unity listeners, so
     * init(Context) must have been called first.
     */
    @ReflectionTarget
    public static void init(String gamecontentVersion) {
        if (gamecontentVersion == null) {
            Log.e(LOGCAT_TAG, "RocketAd - init gamecontentVersion is null");
            return;
        } else {
            AdEventReporter.jmDataReady = true;
            AdEventReporter.eventListener = new AdsEventInterface() {
                @Override
                public void onEvent(String event, Map data) {
                    EventLogger.logEvent(event, data);
                }
            };
        }
        init(mContext, true);
        setUnityAdsCallBack();
    }

    @ReflectionTarget
    public static void showDebugLog(boolean enable) {
        AdEventReporter.debugEnabled = enable;
    }

    /**
     * Forbidden entries report false; otherwise true only when a non-empty interstitial ad unit
     * can be resolved for the entry.
     */
    @ReflectionTarget
    public static boolean hasInterstitial(String entry) {
        if(JDAdMasterManager.forbiddenEntries.contains(entry)){
            return false;
        }
        String adunit = JDAdMasterManager.getSuitableAdUnit(entry, "interstitial");
        if (adunit != null && adunit.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Resolves the ad unit on the calling thread and shows it on the main thread; a forbidden
     * entry or empty unit is logged and nothing is shown.
     */
    @ReflectionTarget
    public static void showInterstitialAd(final String entry) {
        if(JDAdMasterManager.forbiddenEntries.contains(entry)){
            Log.e(LOGCAT_TAG, "gemeEntry is in entrysForbid");
            return;
        }
        final String adunit = JDAdMasterManager.getSuitableAdUnit(entry, "interstitial");
        if (adunit != null && adunit.length() > 0) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JDInterstitalManager.showTargetAdunit(entry, adunit);
                }
            });
        } else {
            Log.e(LOGCAT_TAG, "callBackAdUnit is null");
        }
    }

    @ReflectionTarget
    public static boolean hasRewardedVideo(String entry) {
        return RocketAdRewardedVideos.hasRewardedVideo(entry);
    }

    /**
     * The value is passed straight to showRewardedVideo, synchronously on the main thread or
     * posted there from any other thread.
     */
    @ReflectionTarget
    public static void showVideoAd(final String adunit) {
        if (RocketAd.isOnMainThread()) {
            RocketAdRewardedVideos.showRewardedVideo(adunit);
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    RocketAdRewardedVideos.showRewardedVideo(adunit);
                }
            });
        }
    }

    @ReflectionTarget
    public static boolean hasNativeAd(String entry) {
        if(JDAdMasterManager.forbiddenEntries.contains(entry)){
            return false;
        }
        String adunit = JDAdMasterManager.getSuitableAdUnit(entry, "native");
        if (adunit != null && adunit.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Unlike showInterstitialAd, calls JDNativeManager on whatever thread called this.
     */
    @ReflectionTarget
    public static void showNativeAdFixed(final String entry, int position, float scale) {
        if(JDAdMasterManager.forbiddenEntries.contains(entry)){
            Log.e(LOGCAT_TAG, "entry is in entrysForbid");
            return;
        }
        final String callBackAdUnit = JDAdMasterManager.getSuitableAdUnit(entry, "native");
        if (callBackAdUnit != null && callBackAdUnit.length() > 0) {
            JDNativeManager.showTargetAdUnit(entry, callBackAdUnit, position, scale);
        } else {
            Log.e(LOGCAT_TAG, "callBackAdUnit is null");
        }
    }

    @ReflectionTarget
    public static void closeNativeAd(String entry) {
        JDNativeManager.closeTargetAdUnit(entry, false);
    }

    /**
     * Each lookup has its own try block, so a failure leaves puid or gameid as an empty string and
     * continues; AdEventReporter.context is set before the puid lookup, and the flow always ends
     * in getAbSettingFromServer.
     */
    public static void initSDK(Context context) {
        Log.i(LOGCAT_TAG, "i--1");
        String puid = "";
        String gameid = "";


        try {
            AdEventReporter.context=context;
            puid = PuidProvider.getInstance(context).getPuid(context);
        } catch (Exception e) {
            EventLogger.logEvent("ErrorSupperEraSDKgetPuid");
            Log.e(LOGCAT_TAG, "initSDK get puid error");
        }
        try {
            // Takes the versionName from PackageManager; on failure appVersion keeps its previous
            // value.
            AdEventReporter.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "initSDK get appVersionName error");
            e.printStackTrace();
        }
        try {
            gameid = getStringConfig("game_id", context);


        } catch (Exception e) {
            EventLogger.logEvent("ErrorSupperEraSDKgetGameIdFromAssets");
            Log.e(LOGCAT_TAG, "ErrorSupperEraSDKgetGameIdFromAssets");
            e.printStackTrace();
        }
        Log.i(LOGCAT_TAG, "i--2");
        getAbSettingFromServer(gameid, puid,context);
        Log.i(LOGCAT_TAG, "i--3");
    }

    /**
     * loadSdkInfo caches an empty JSONObject after any failure, so the null branch is not reached
     * through it; a missing key returns "" from optString.
     */
    public static String getStringConfig(String key,Context context){
        JSONObject jsonObj = loadSdkInfo(context);
        if(jsonObj == null){
            return null;
        }
        return jsonObj.optString(key);
    }

    /**
     * Reads ad_host from the asset config and passes it to JDAdMasterManager.setHost when the
     * check below holds; any exception is logged, not thrown.
     */
    public static void setAdsHost(Context context) {

        try {
            String adsHost = getStringConfig("ad_host",context);

            if(adsHost == null || adsHost.length() > 0) {
                JDAdMasterManager.setHost(adsHost);
            }

        } catch (Exception e) {
            Log.e(LOGCAT_TAG, "can't find ads host in asset");
        }
    }

    /**
     * Registers one listener each for rewarded video, interstitial and native ads, each forwarding
     * to UNITY_CLASS with a fixed method name; rewarded and interstitial load results are not
     * forwarded.
     */
    @ReflectionTarget
    public static void setUnityAdsCallBack() {
        RocketAdRewardedVideos.setGameRewardedVideoListener(new RocketAdRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {

            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull RocketAdErrorCode errorCode) {

            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidAppear", adUnitId);
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull RocketAdErrorCode errorCode) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidFailToPlay", adUnitId);
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidReceiveTap", adUnitId);
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidDisappear", adUnitId);
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull RocketAdReward reward) {
                // Sends one message per ad unit in the reward set; a failure for one id is
                // swallowed so the rest still get their message.
                for (String ad : adUnitIds) {
                    try {
                        UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidFinishPlay", ad);
                    } catch (Exception e) {

                    }
                }
            }

        });

        RocketAdInterstitial.setGameInterstitialListener(new RocketAdInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(RocketAdInterstitial interstitial) {

            }

            @Override
            public void onInterstitialFailed(RocketAdInterstitial interstitial, RocketAdErrorCode errorCode) {

            }

            @Override
            public void onInterstitialShown(RocketAdInterstitial interstitial) {
                // Interstitial messages carry the game entry being shown, not an ad unit id as the
                // rewarded and native messages do.
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "interstitialDidAppear", interstitial.getCurrentTryToShowGameEntry());
            }

            @Override
            public void onInterstitialClicked(RocketAdInterstitial interstitial) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "interstitialDidReceiveTap", interstitial.getCurrentTryToShowGameEntry());
            }

            @Override
            public void onInterstitialDismissed(RocketAdInterstitial interstitial) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "interstitialDidDisappear", interstitial.getCurrentTryToShowGameEntry());
            }
        });

        RocketAdNative.setGameNativeListener(new AdRocketSDKNativeAdListener() {
            @Override
            public void onNativeAdDidShown(String adUnitId) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "onNativeAdDidShown", adUnitId);
            }

            @Override
            public void onNativeAdDismissed(String adUnitId) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "onNativeAdDismissed", adUnitId);
            }

            @Override
            public void onNativeAdClicked(String adUnitId) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "onNativeAdClicked", adUnitId);
            }
        });

    }

    /**
     * Only sdkReady true does anything: it sets the ad host first, then runs initSDK.
     */
    @ReflectionTarget
    public static void init(Context context, boolean sdkReady) {
        if (sdkReady) {
            setAdsHost(context);
            initSDK(context);
        }
    }

    /**
     * Lazily filled by loadSdkInfo; after a load failure it holds an empty object, so the asset is
     * not read again.
     */
    private static JSONObject assetConfig;

    /**
     * Stores the context and parameters, then initializes; if that throws, initTargetSDK is called
     * once more with true and an error label.
     */
    public static void getAbSettingFromServer(String gameId, String puid,Context context) {
        try {
            sContext = context;
            setUpParams(gameId, puid);
            initTargetSDK(context, false, "A");

        } catch (Exception e) {
            initTargetSDK(context, true, "JDAdMasterManager----getAbSettingFromServer---ERROR--1");
        }
    }

    public static String InjectCgi;
    public static String PUID;
    public static String abTag = "";

    /**
     * Values read later by initTargetSDK.
     */
    public static void setUpParams(String cgi, String puid) {
        InjectCgi = cgi;
        PUID = puid;
    }

    public static Context sContext;

    /**
     * Passes InjectCgi and PUID, as stored by setUpParams, to initEraSuper.
     */
    public static void initTargetSDK(Context context, boolean isDefault, String abFormal) {
        initEraSuper(context, InjectCgi, PUID);
    }

    public static void initEraSuper(Context context, String cgi, String puid) {
        AdEventReporter.setUpLogger(context, puid, cgi);
    }


    /**
     * Double-checked lazy load: the unlocked check returns the cache, and the second check under
     * the class lock stops two threads from both parsing. The exact asset name is tried first,
     * then the first asset whose name starts with it; lines are joined without separators before
     * JSON parsing.
     */
    private static JSONObject loadSdkInfo(Context context) {
        if (assetConfig != null) {
            return assetConfig;
        }

        synchronized (RocketAd.class) {
            if (assetConfig != null) {
                return assetConfig;
            }

            DebugLogger.log("testLoggetPropertyContent");
            StringBuilder sb = new StringBuilder();
            try {
                InputStream is = null;
                try {
                    is = context.getAssets().open(CONFIG_FILE_NAME);
                } catch (Throwable e) {
                    //更名情况
                }

                if (is == null) {
                    String oldFileName = null;
                    // list("") enumerates the root of the assets folder, so only top-level files
                    // are searched.
                    for (String file : context.getAssets().list("")) {
                        if (file.startsWith(CONFIG_FILE_NAME)) {
                            oldFileName = file;
                            break;
                        }
                    }

                    if (oldFileName == null) {
                        DebugLogger.log("djtest not found configFile");
                        // Thrown so the catch below caches an empty config rather than leaving it
                        // null.
                        throw new Exception("not found configFile");
                    } else {
                        is = context.getAssets().open(oldFileName);

                    }
                }

                // InputStreamReader without a charset uses the platform default encoding.
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();
                assetConfig = new JSONObject(jsonStr);
                DebugLogger.log("testLoggetPropertyContent finish:" + jsonStr);
            } catch (Exception e) {
                DebugLogger.log("testLoggetPropertyContent error");
                e.printStackTrace();
                // Caching an empty object means every later lookup returns "" without trying the
                // asset again.
                assetConfig = new JSONObject();
            }
        }
        return assetConfig;
    }

    /**
     * Set and returned by the accessors below; nothing else in this class reads it.
     */
    private static InGameOnlineParamsListener onlineParamsListener;

    @ReflectionTarget
    public static void setInGameOnlineParamsListener(InGameOnlineParamsListener listener) {
        onlineParamsListener = listener;
    }

    @ReflectionTarget
    public static InGameOnlineParamsListener getInGameOnlineParamsListener() {
        return onlineParamsListener;
    }
}
