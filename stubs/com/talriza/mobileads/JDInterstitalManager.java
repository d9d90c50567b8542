// Stand-in for the ad SDK's interstitial manager: shows an entry's interstitial ad unit to the game.
package com.talriza.mobileads;

public class JDInterstitalManager {

    public static void showTargetAdunit(String entry, String adunit) {
        new RocketAdInterstitial(entry, adunit, true).show();
    }
}
