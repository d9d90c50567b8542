/*
 * Registers ad requests under generated ids and plays them later. createAdsInfo validates the
 * type, checks availability and saves a copy under a random id. getAdsInfo re-checks availability
 * on every lookup. showAds dispatches by kind, either completing at once or going through
 * AdRocketBridge, and removes the entry when the ad finishes, is cancelled or cannot be handled.
 * Entries with no ad available are kept, so the same id can be tried again.
 */
package com.ads.manager;

import com.ads.bridge.AdRocketBridge;
import com.pririrel.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AdsManager {
    private static String TAG = "AdsManager";
    /**
     * This is a shared instance, but the constructor is public. Other instances keep their own
     * separate maps.
     */
    public static AdsManager INSTANCE = new AdsManager();

    /**
     * Keyed by the hyphen-free UUID from createAdsInfo. It holds the copies made in saveAdsInfo,
     * so the object createAdsInfo returns is not the stored one.
     */
    private Map<String, AdsInfo> adsInfos = new HashMap<>();

    public AdsManager() {

    }

    /**
     * onFailed means nothing was shown. onComplete and onCancel arrive after a show has finished.
     */
    public interface AdsCallback {
        void onFailed(String error);
        void onComplete(AdsInfo adsInfo);
        void onCancel(AdsInfo adsInfo);
    }

    public static class AdsType {
        public static final String TYPE_NORMAL = "normal";
        public static final String TYPE_EXCITATION = "excitation";
        public static final String TYPE_NONE = "none";
    }

    public static class AdsKind {
        public static final  String KIND_EMPTY = "empty";
        public static final String KIND_INTERSTITIAL = "interstitial";
        public static final String KIND_REWARD_VIDEO = "rewardVideo";
    }

    /**
     * Tells checkAdsStatus whether to ask the SDK (STATUS_CHECK), trust the entry (STATUS_READY),
     * or refuse (STATUS_NO_ADS and STATUS_MAX_TIMES).
     */
    public static class AdsStatus {
        public static final int STATUS_CHECK = 0;
        public static final int STATUS_READY = 1;
        public static final int STATUS_NO_ADS = 2;
        public static final int STATUS_MAX_TIMES = 3;
    }

    public static class AdsInfo {
        public String id;
        public String type;
        public String kind;
        public int reward;
        public String event;
        public String entrance;
        public int status;
        public boolean hasAds;

        public AdsInfo() {
        }

        /**
         * Copies every field. The strings are shared, since Java strings are immutable.
         */
        public AdsInfo(AdsInfo adInfo) {
            this.id = adInfo.id;
            this.type = adInfo.type;
            this.kind = adInfo.kind;
            this.reward = adInfo.reward;
            this.event = adInfo.event;
            this.entrance = adInfo.entrance;
            this.status = adInfo.status;
            this.hasAds = adInfo.hasAds;
        }

        @Override
        public String toString() {
            return String.format(
                    "event=%s, entrance=%s, type=%s, kind=%s, hasAds=%s, status=%s, id=%s",
                    event,
                    entrance,
                    type,
                    kind,
                    hasAds,
                    status,
                    id
            );
        }
    }

    /**
     * Only STATUS_CHECK looks at the kind. For example, status 0 with kind "rewardVideo" returns
     * hasRewardedVideo(entrance). STATUS_READY returns true without checking whether the kind is
     * known. A null kind under STATUS_CHECK throws NullPointerException from the String switch,
     * and callers catch it like the other exceptions.
     */
    private boolean checkAdsStatus(String entrance, int status, String kind) throws Exception {
        boolean ret = false;
        switch (status) {
            case AdsStatus.STATUS_CHECK: {
                switch (kind) {
                    case AdsKind.KIND_EMPTY: {
                        ret = true;
                        break;
                    }
                    case AdsKind.KIND_INTERSTITIAL: {
                        ret = AdRocketBridge.hasInterstitial(entrance);
                        break;
                    }
                    case AdsKind.KIND_REWARD_VIDEO: {
                        ret = AdRocketBridge.hasRewardedVideo(entrance);
                        break;
                    }
                    default: {
                        ret = false;
                        throw new Exception("unknown adsKind: " + kind);
                    }
                }
                break;
            }
            case AdsStatus.STATUS_READY: {
                ret = true;
                break;
            }
            case AdsStatus.STATUS_NO_ADS: {
                ret = false;
                break;
            }
            case AdsStatus.STATUS_MAX_TIMES: {
                Logger.error(TAG, String.format("%s is max times", kind));
                ret = false;
                break;
            }
            default: {
                ret = false;
                throw new Exception("unknown adsStatus: " + status);
            }
        }

        return ret;
    }

    private void saveAdsInfo(AdsInfo adsInfo) {
        Logger.info(TAG, "saveAdsInfo: " + adsInfo);
        // A copy is stored so the caller's object and the map entry can change independently.
        adsInfos.put(adsInfo.id, new AdsInfo(adsInfo));
    }

    public AdsInfo getAdsInfo(String id) {
        AdsInfo adsInfo = adsInfos.get(id);
        if (adsInfo == null) {
            Logger.error(TAG, "getAdsInfo: null, msg: unknown id(" + id + ")");
            return null;
        }

        try {
            // hasAds is recomputed on every lookup and written into the stored entry, so an ad
            // that loaded later is picked up.
            adsInfo.hasAds = checkAdsStatus(adsInfo.entrance, adsInfo.status, adsInfo.kind);
        }
        catch (Exception e) {
            // A failing check removes the entry, so every later lookup of this id returns null.
            adsInfos.remove(id);
            Logger.error(TAG, "getAdsInfo: null, msg: " + e.getMessage());
            return null;
        }

        Logger.info(TAG, "getAdsInfo: " + adsInfo);
        return adsInfo;
    }

    public void showAds(String id, AdsCallback callback) {
        AdsInfo adsInfo = getAdsInfo(id);
        if (adsInfo == null) {
            if (callback != null) {
                callback.onFailed(String.format("id(%s) not found", id));
            }
            return;
        }

        // The entry is kept so the caller can retry once an ad becomes available.
        if (!adsInfo.hasAds) {
            if (callback != null) {
                callback.onFailed(String.format("no ads, kind=%s, status=%s", adsInfo.kind, adsInfo.status));
            }
            return;
        }

        switch  (adsInfo.kind) {
            // An empty kind needs no SDK call and completes at once.
            case AdsKind.KIND_EMPTY: {
                adsInfos.remove(id);
                if (callback != null) {
                    callback.onComplete(adsInfo);
                }
                break;
            }
            case AdsKind.KIND_INTERSTITIAL: {
                // Both callbacks remove the id and pass back the same AdsInfo object returned by
                // getAdsInfo.
                AdRocketBridge.showInterstitial(adsInfo.entrance, new AdRocketBridge.AdCallback() {
                    @Override
                    public void onComplete(String s) {
                        Logger.info(TAG, "showInterstitialAd complete");
                        adsInfos.remove(id);
                        if (callback != null)
                            callback.onComplete(adsInfo);
                    }

                    @Override
                    public void onCancel(String s) {
                        Logger.info(TAG, "showInterstitialAd cancel");
                        adsInfos.remove(id);
                        if (callback != null)
                            callback.onCancel(adsInfo);
                    }
                });
                break;
            }
            case AdsKind.KIND_REWARD_VIDEO: {
                AdRocketBridge.showRewardedVideo(adsInfo.entrance, new AdRocketBridge.AdCallback() {
                    @Override
                    public void onComplete(String s) {
                        Logger.info(TAG, "showRewardVideo complete");
                        adsInfos.remove(id);
                        if (callback != null)
                            callback.onComplete(adsInfo);
                    }

                    @Override
                    public void onCancel(String s) {
                        Logger.info(TAG, "showRewardVideo cancel");
                        adsInfos.remove(id);
                        if (callback != null)
                            callback.onCancel(adsInfo);
                    }
                });
                break;
            }
            default: {
                // Reached when STATUS_READY skipped the kind check and the kind is not one of the
                // known kinds.
                adsInfos.remove(id);
                if (callback != null) {
                    callback.onFailed("invalid adsKind: " + adsInfo.kind);
                }
                break;
            }
        }
    }

    /**
     * TYPE_NONE returns an object with only the type set. It has no id and is not stored, so
     * showAds on it reports "not found". An unknown type returns null. reward is kept only for
     * TYPE_EXCITATION.
     */
    public AdsInfo createAdsInfo(String event, String entrance, String type, String kind, int status, int reward) {
        AdsInfo adsInfo = new AdsInfo();
        switch (type) {
            case AdsType.TYPE_NONE: {
                adsInfo.type = type;
                return adsInfo;
            }
            case AdsType.TYPE_NORMAL: {
                adsInfo.type = type;
                break;
            }
            case AdsType.TYPE_EXCITATION: {
                adsInfo.type = type;
                adsInfo.reward = reward;
                break;
            }
            default: {
                return null;
            }
        }

        // An empty entrance falls back to the event. For example, event "levelEnd" with entrance
        // "" is checked and stored under entrance "levelEnd".
        if (entrance == null || "".equals(entrance)) {
            entrance = event;
        }

        try {
            // The check runs before an id is created, so a rejected status or kind leaves nothing
            // stored and returns null.
            adsInfo.hasAds = checkAdsStatus(entrance, status, kind);
        }
        catch (Exception e) {
            return null;
        }

        // Removing the hyphens from the UUID leaves 32 hex characters.
        adsInfo.id = UUID.randomUUID().toString().replace("-","");
        adsInfo.kind = kind;
        adsInfo.status = status;
        adsInfo.event = event;
        adsInfo.entrance = entrance;

        saveAdsInfo(adsInfo);
        return adsInfo;
    }


}
