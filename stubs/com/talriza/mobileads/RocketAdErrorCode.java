// Stand-in for the ad SDK's error codes: the one this stand-in reports, with its code and message.
package com.talriza.mobileads;

public enum RocketAdErrorCode implements RocketAdError {
    NETWORK_NO_FILL(3, "No ads found.");

    private final int code;
    private final String message;

    RocketAdErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getIntCode() {
        return code;
    }

    @Override
    public String toString() {
        return message;
    }
}
