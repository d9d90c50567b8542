// Stand-in for the base library's StringUtils: the null-or-empty check.
package com.base.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
