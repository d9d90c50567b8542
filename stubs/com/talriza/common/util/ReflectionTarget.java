// Stand-in for the ad SDK's marker annotation for members called by reflection.
package com.talriza.common.util;

public @interface ReflectionTarget {
}
