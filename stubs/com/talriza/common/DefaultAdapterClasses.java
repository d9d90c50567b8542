// Stand-in for the ad SDK's adapter class names helper: RHub hands its argument back as it is.
package com.talriza.common;

public class DefaultAdapterClasses {

    public static String RHub(String name) {
        return name;
    }
}
