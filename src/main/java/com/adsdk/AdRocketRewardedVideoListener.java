/*
 * Callbacks for rewarded video events, keyed by entry string; load failure and playback error also
 * receive an integer code and message.
 */
package com.adsdk;

import android.support.annotation.NonNull;

public interface AdRocketRewardedVideoListener {
    void onRewardedVideoLoadSuccess(@NonNull String entry);

    void onRewardedVideoLoadFailure(@NonNull String entry, int errorcode, String errormsg);

    void onRewardedVideoStarted(@NonNull String entry);

    void onRewardedVideoPlaybackError(@NonNull String entry, int errorcode, String errormsg);

    void onRewardedVideoClicked(@NonNull String entry);

    void onRewardedVideoClosed(@NonNull String entry);

    void onRewardedVideoCompleted(@NonNull String entry);
}
