// Stand-in for the ad SDK's error type: an error with a numeric code.
package com.talriza.mobileads;

public interface RocketAdError {
    int getIntCode();
}
