// Stand-in for the base library's Base64: hands decoding on to java.util.Base64.
package com.base.util;

import java.nio.charset.Charset;

public class Base64 {

    public static byte[] decode(String text) {
        return java.util.Base64.getDecoder().decode(text);
    }

    public static String decode(String text, String charset) {
        return new String(decode(text), Charset.forName(charset));
    }
}
