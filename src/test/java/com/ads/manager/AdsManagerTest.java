/*
 * Unit tests that drive AdsManager directly. They cover how createAdsInfo validates its type, kind
 * and status arguments and which fields it derives. They also cover the showAds outcomes, which a
 * recording callback collects, waiting through SdkTestBase.await where a show finishes
 * asynchronously.
 */
package com.ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ads.manager.AdsManager.AdsInfo;
import com.ads.manager.AdsManager.AdsStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import support.SdkTestBase;

/** The kind and status rules of AdsManager and the bridge's once-only callbacks, under the app's ad SDK. */
public class AdsManagerTest extends SdkTestBase {

    /**
     * Synchronized because ad callbacks may arrive off the test thread while await polls the list.
     */
    private final List<String> outcomes = Collections.synchronizedList(new ArrayList<String>());

    private AdsManager.AdsCallback recorder() {
        return new AdsManager.AdsCallback() {
            public void onFailed(String error) {
                outcomes.add("failed");
            }

            public void onComplete(AdsInfo adsInfo) {
                outcomes.add("complete " + adsInfo.entrance);
            }

            public void onCancel(AdsInfo adsInfo) {
                outcomes.add("cancel " + adsInfo.entrance);
            }
        };
    }

    @Test
    public void kindTypeAndStatusRules() {
        AdsManager ads = new AdsManager();
        // With STATUS_CHECK, an unknown third or fourth argument makes createAdsInfo return null,
        // and so does an unknown status such as 9.
        assertNull(ads.createAdsInfo("ev", "e", "bogus", "rewardVideo", AdsStatus.STATUS_CHECK, 5));
        assertNull(ads.createAdsInfo("ev", "e", "normal", "bogus", AdsStatus.STATUS_CHECK, 5));
        assertNull(ads.createAdsInfo("ev", "e", "normal", "interstitial", 9, 5));
        AdsInfo none = ads.createAdsInfo("ev", "e", "none", null, AdsStatus.STATUS_CHECK, 5);
        assertEquals("none", none.type);
        assertNull(none.id);

        // With STATUS_READY, an unknown fourth argument still yields an info with ads;
        // STATUS_NO_ADS gives hasAds false.
        assertTrue(ads.createAdsInfo("ev", "e", "normal", "bogus", AdsStatus.STATUS_READY, 5).hasAds);
        assertFalse(ads.createAdsInfo("ev", "e", "normal", "interstitial", AdsStatus.STATUS_NO_ADS, 5).hasAds);
        // An empty entrance falls back to the event name, and MAX_TIMES keeps the reward but
        // reports no ads.
        AdsInfo max = ads.createAdsInfo("ev", "", "excitation", "rewardVideo", AdsStatus.STATUS_MAX_TIMES, 5);
        assertFalse(max.hasAds);
        assertEquals("ev", max.entrance);
        assertEquals(5, max.reward);
        // The "empty" kind forces the reward to 0 whatever price is passed.
        assertEquals(0, ads.createAdsInfo("ev", "e", "normal", "empty", AdsStatus.STATUS_CHECK, 5).reward);

        // Showing an info that has no ads ends in onFailed, not in an exception.
        ads.showAds(max.id, recorder());
        assertEquals(Arrays.asList("failed"), outcomes);
    }

    @Test
    public void adCallbacksFireOnce() {
        AdsManager ads = new AdsManager();
        // Rewarded: completed then closed reports only the completion.
        AdsInfo video = ads.createAdsInfo("ev", "rv_once", "excitation", "rewardVideo", AdsStatus.STATUS_CHECK, 5);
        assertTrue(video.hasAds);
        ads.showAds(video.id, recorder());
        // Waits for the first outcome, because the show reports asynchronously.
        await(() -> outcomes.size() >= 1);
        // The show ran through close; a second show of a finished id is not found.
        ads.showAds(video.id, recorder());
        // Exactly two entries: the close after the completion added no cancel.
        assertEquals(Arrays.asList("complete rv_once", "failed"), outcomes);
    }
}
