package com.pririrel.utils;

import java.util.TimeZone;

public class TimeZoneUtils {

    /**
     * The id of the default time zone, e.g. "Asia/Shanghai".
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
