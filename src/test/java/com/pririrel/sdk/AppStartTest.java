/*
 * Checks what the application start has already done when the test begins: the settings, the
 * channel and the ad SDK's placements are loaded, and an activity's lifecycle reaches the
 * EventLogger log. The class runs without SdkTestBase, so no server starts and no static state is
 * reset.
 */
package com.pririrel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ads.manager.AdsConfig;
import com.adsdk.AdRocketSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** BFRApplication.onCreate: settings, analytics logger, channel, ad SDK and lifecycle forwarding. */
    @Test
    public void appStartLoadsSettingsStartsLoggerAndAdSdkAndForwardsLifecycle() {
        assertEquals("1001", AdsConfig.getCpId(null));
        assertEquals("googleplay", AdsConfig.getChannelId());
        assertTrue(AdRocketSDK.hasRewardedVideo("appStart"));
        // setup() takes the activity through create, start and resume, and pause() then adds
        // onPause, so the log must show onResume before onPause.
        Robolectric.buildActivity(Activity.class).setup().pause();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventLogger")) {
            logged.add(item.msg);
        }
        // The whole log is the failure message, so a failed check shows every logged line.
        assertTrue(logged.toString(), logged.contains("init com.pririrel.game"));
        int resumed = logged.indexOf("onResume");
        assertTrue(logged.toString(), resumed >= 0 && logged.indexOf("onPause") > resumed);
    }
}
