/*
 * Checks that openTermsPage starts nothing before init and, after it, starts one ACTION_VIEW
 * intent for the terms URL on Unity's current activity. nextStarted takes each started intent off
 * the shadow activity's queue, so each check sees only new starts.
 */
package com.pririrel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import support.SdkTestBase;

public class WebPageTest extends SdkTestBase {

    private static Intent nextStarted() {
        return shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
    }

    @Test
    public void termsPageOpensTermsUrlOnceInitialised() {
        BFRUnityPlugin.openTermsPage();
        assertNull(nextStarted());

        initSdk();
        BFRUnityPlugin.openTermsPage();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:17001/terms", intent.getDataString());
    }
}
