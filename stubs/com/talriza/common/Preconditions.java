// Stand-in for the ad SDK's argument checks: a null argument throws NullPointerException.
package com.talriza.common;

public class Preconditions {

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
