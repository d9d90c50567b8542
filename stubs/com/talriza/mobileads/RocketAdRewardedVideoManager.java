// Stand-in for the ad SDK's rewarded video manager: only its request parameters.
package com.talriza.mobileads;

import android.location.Location;

public class RocketAdRewardedVideoManager {

    public static class RequestParameters {
        public final String keywords;
        public final String userDataKeywords;
        public final Location location;
        public final String customerId;

        public RequestParameters(String keywords, String userDataKeywords, Location location, String customerId) {
            this.keywords = keywords;
            this.userDataKeywords = userDataKeywords;
            this.location = location;
            this.customerId = customerId;
        }
    }
}
