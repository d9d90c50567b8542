/*
 * Wraps AdRocketSDK behind static calls so callers never touch the SDK directly. A static block
 * registers one rewarded-video listener and one interstitial listener when the class loads. Each
 * show method stores the caller's AdCallback in a map keyed by entrance, then asks the SDK to play
 * the ad. When the SDK reports the end of that entrance's ad, the listener removes the callback
 * and calls onComplete or onCancel on it. The remaining methods forward setup, availability checks
 * and Activity lifecycle events to the SDK.
 */
package com.ads.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talriza.common.RocketAd;
import com.adsdk.AdRocketInterstitial;
import com.adsdk.AdRocketRewardedVideoListener;
import com.adsdk.AdRocketSDK;
import com.ads.manager.AdsConfig;
import com.base.channel.ChannelUtils;

import java.util.HashMap;
import java.util.Map;

public class AdRocketBridge {
    /**
     * Pending rewarded-video callbacks keyed by entrance. The map stays null until the first
     * putRewardedCallback, so every listener checks for null before using it.
     */
    private static HashMap<String, AdCallback> rewardCallbacks;
    /**
     * Pending interstitial callbacks keyed by entrance. Like rewardCallbacks, the map is created
     * lazily and may still be null when a listener runs.
     */
    private static HashMap<String, AdCallback> interstitialCallbacks;

    static {
        // The static block runs once, on first use of the class. Any call, even hasInterstitial,
        // installs these listeners before an ad can be shown.
        AdRocketSDK.setRewardedVideoListener(new AdRocketRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(String entry) {
                Log.e("xxxxxxx", "onRewardedVideoLoadSuccess");
            }

            @Override
            public void onRewardedVideoLoadFailure(String entry, int errorCode, String errorMsg) {
                Log.e("xxxxxxx", "onRewardedVideoLoadFailure");
            }

            @Override
            public void onRewardedVideoStarted(String entry) {
                Log.e("xxxxxxx", "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoPlaybackError(String entry, int errorCode, String errorMsg) {
                Log.e("xxxxxxx", "onRewardedVideoPlaybackError");
                if (rewardCallbacks != null) {
                    // The callback is removed rather than read, so it fires at most once per show.
                    // A playback error reaches the caller as a cancel.
                    AdCallback adCallback = rewardCallbacks.remove(entry);
                    if (adCallback != null) {
                        adCallback.onCancel(entry);
                    }
                }
            }

            @Override
            public void onRewardedVideoClicked(String entry) {
                Log.e("xxxxxxx", "onRewardedVideoClicked");
            }

            @Override
            public void onRewardedVideoClosed(String entry) {
                Log.e("xxxxxxx", "onRewardedVideoClosed");
                if (rewardCallbacks != null) {
                    // If onRewardedVideoCompleted came first, the callback is already gone and
                    // nothing happens here. If the close comes first, the caller gets onCancel and
                    // the later completion finds nothing.
                    AdCallback adCallback = rewardCallbacks.remove(entry);
                    if (adCallback != null) {
                        adCallback.onCancel(entry);
                    }
                }
            }

            @Override
            public void onRewardedVideoCompleted(String entry) {
                Log.e("xxxxxxx", "onRewardedVideoCompleted");
                if (rewardCallbacks != null) {
                    // This is the only rewarded path that reports onComplete. A completed video
                    // counts as a full watch.
                    AdCallback adCallback = rewardCallbacks.remove(entry);
                    if (adCallback != null) {
                        adCallback.onComplete(entry);
                    }
                }
            }
        });
        AdRocketSDK.setInterstitialListener(new AdRocketInterstitial.AdRocketInterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(String entry) {

            }

            @Override
            public void onInterstitialFailed(String entry, int errorCode, String errorMsg) {
                if (interstitialCallbacks != null) {
                    // A failed interstitial is reported to the caller as a cancel, and its entry
                    // is removed.
                    AdCallback adCallback = interstitialCallbacks.remove(entry);
                    if (adCallback != null) {
                        adCallback.onCancel(entry);
                    }
                }
            }

            @Override
            public void onInterstitialShown(String entry) {

            }

            @Override
            public void onInterstitialClicked(String entry) {

            }

            @Override
            public void onInterstitialDismissed(String entry) {
                if (interstitialCallbacks != null) {
                    // A dismissed interstitial counts as completed, whether or not it was clicked.
                    AdCallback adCallback = interstitialCallbacks.remove(entry);
                    if (adCallback != null) {
                        adCallback.onComplete(entry);
                    }
                }
            }
        });
    }


    public static void setUserId(long userId) {
        // The numeric id is sent as its decimal string, so 42 becomes "42".
        AdRocketSDK.setUserId(String.valueOf(userId));
    }

    public static void initSdk(Context context) {
        // Each AdsConfig getter throws a RuntimeException when its value is missing from
        // configuration. If any is missing, initialisation stops before the SDK is called.
        AdRocketSDK.initSDKForMars(context,
                AdsConfig.getCpId(context),
                AdsConfig.getGameId(context),
                ChannelUtils.getChannel(context),
                AdsConfig.getDomain(context)
        );
    }

    public static void showInterstitial(String entrance, AdCallback adCallback) {
        // The callback is stored before the show starts, so an SDK event raised during the show
        // can still find it. A second show for the same entrance replaces the earlier callback,
        // and that earlier callback never fires.
        putInterstitialCallback(entrance, adCallback);
        AdRocketSDK.showInterstitialAd(entrance);
    }

    /**
     * The class-level lock covers both the lazy creation of the map and the put.
     */
    private static synchronized void putInterstitialCallback(String entrance, AdCallback adCallback) {
        if (interstitialCallbacks == null) {
            interstitialCallbacks = new HashMap<>();
        }
        interstitialCallbacks.put(entrance, adCallback);
    }

    public static void showRewardedVideo(String entrance, AdCallback adCallback) {
        putRewardedCallback(entrance, adCallback);
        AdRocketSDK.showVideoAd(entrance);
    }

    private static synchronized void putRewardedCallback(String entrance, AdCallback adCallback) {
        if (rewardCallbacks == null) {
            rewardCallbacks = new HashMap<>();
        }
        rewardCallbacks.put(entrance, adCallback);
    }

    /**
     * Asks the SDK directly every time. AdsManager relies on this for entries whose status is
     * STATUS_CHECK.
     */
    public static boolean hasInterstitial(String entrance) {
        return AdRocketSDK.hasInterstitial(entrance);
    }

    public static boolean hasRewardedVideo(String entrance) {
        return AdRocketSDK.hasRewardedVideo(entrance);
    }

    public static void onStart(Activity activity) {
        AdRocketSDK.onStart(activity);
    }

    public static void onActivityCreate(Activity activity, Bundle bundle) {

    }

    /**
     * Resume and pause are reported to both the SDK and RocketAd. The other lifecycle methods
     * reach only the SDK.
     */
    public static void onResume(Activity activity) {
        AdRocketSDK.onResume(activity);
        RocketAd.onActivityResume();
    }

    public static void onPause(Activity activity) {
        AdRocketSDK.onPause(activity);
        RocketAd.onActivityPause();
    }

    public static void onStop(Activity activity) {
        AdRocketSDK.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        AdRocketSDK.onDestroy(activity);
    }


    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public static void logEvent(String event, Map<String, String> paramMap) {

    }

    /**
     * The key passed to both methods is the entrance string the ad was shown with.
     */
    public interface AdCallback {

        /**
         * 激励视频播放完毕 返回
         * 插屏消失  回调
         */
        void onComplete(String key);

        /**
         * 取消激励视频播放 回调
         */
        void onCancel(String key);
    }
}
