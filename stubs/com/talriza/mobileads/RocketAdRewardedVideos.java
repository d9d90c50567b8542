// Stand-in for the ad SDK's rewarded videos: loads, checks and shows the entries' rewarded videos of
// JDAdMasterManager's inventory and tells the game's listener on the main thread.
package com.talriza.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.galvono.AdEventReporter;
import com.galvono.JDAdMasterManager;
import com.talriza.common.RocketAdReward;
import com.talriza.network.AdResponse;

import java.util.Collections;

public class RocketAdRewardedVideos {

    private static volatile RocketAdRewardedVideoListener gameListener;

    public static void setGameRewardedVideoListener(RocketAdRewardedVideoListener listener) {
        gameListener = listener;
    }

    public static void loadRewardedVideo(String entry, RocketAdRewardedVideoManager.RequestParameters parameters) {
        JDAdMasterManager.loadAd(entry, JDAdMasterManager.adUnitOf(entry, AdEventReporter.REWARD_TYPE),
                AdEventReporter.REWARD_TYPE);
    }

    public static boolean hasRewardedVideo(String entry) {
        return JDAdMasterManager.getSuitableAdUnit(entry, AdEventReporter.REWARD_TYPE) != null;
    }

    /**
     * Called by JDAdMasterManager after each rewarded video load.
     */
    public static void onLoaded(final String entry) {
        new Handler(Looper.getMainLooper()).post(() -> {
            RocketAdRewardedVideoListener listener = gameListener;
            if (listener != null) {
                listener.onRewardedVideoLoadSuccess(entry);
            }
        });
    }

    /**
     * Plays the video through on the main thread: started, completed, closed; or a playback error
     * when the entry has no ad by then. The unit is loaded again afterwards.
     */
    public static void showRewardedVideo(final String entry) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String unit = JDAdMasterManager.getSuitableAdUnit(entry, AdEventReporter.REWARD_TYPE);
            RocketAdRewardedVideoListener listener = gameListener;
            if (unit == null) {
                if (listener != null) {
                    listener.onRewardedVideoPlaybackError(entry, RocketAdErrorCode.NETWORK_NO_FILL);
                }
                return;
            }
            AdResponse response = JDAdMasterManager.getAdResponse(unit);
            AdEventReporter.reportStartPlayAd(AdEventReporter.REWARD_TYPE, unit, entry, response);
            if ((listener = gameListener) != null) {
                listener.onRewardedVideoStarted(entry);
            }
            AdEventReporter.reportFinishPlayAd(AdEventReporter.REWARD_TYPE, unit, entry, response);
            if ((listener = gameListener) != null) {
                listener.onRewardedVideoCompleted(Collections.singleton(entry), new RocketAdReward("", 0));
            }
            AdEventReporter.reportClosePlayAd(AdEventReporter.REWARD_TYPE, unit, entry, response);
            if ((listener = gameListener) != null) {
                listener.onRewardedVideoClosed(entry);
            }
            JDAdMasterManager.loadAd(entry, unit, AdEventReporter.REWARD_TYPE);
        });
    }
}
