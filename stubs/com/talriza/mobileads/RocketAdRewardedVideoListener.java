// Stand-in for the ad SDK's rewarded video listener interface.
package com.talriza.mobileads;

import com.talriza.common.RocketAdReward;

import java.util.Set;

public interface RocketAdRewardedVideoListener {
    void onRewardedVideoLoadSuccess(String adUnitId);

    void onRewardedVideoLoadFailure(String adUnitId, RocketAdErrorCode errorCode);

    void onRewardedVideoStarted(String adUnitId);

    void onRewardedVideoPlaybackError(String adUnitId, RocketAdErrorCode errorCode);

    void onRewardedVideoClicked(String adUnitId);

    void onRewardedVideoClosed(String adUnitId);

    void onRewardedVideoCompleted(Set<String> adUnitIds, RocketAdReward reward);
}
