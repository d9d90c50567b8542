// Stand-in for the ad SDK's class name helper: proguardClassName hands its argument back as it is.
package com.talriza.common.util;

public class JulanProguardUtils {

    public static String proguardClassName(String className) {
        return className;
    }
}
