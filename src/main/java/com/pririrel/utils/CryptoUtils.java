/*
 * Symmetric string encryption for text exchanged as Base64; each call builds a fresh Cipher from
 * the given key.
 */
package com.pririrel.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the key's UTF-8 bytes; ciphertext travels as Base64 without line
 * breaks. decrypt expects a 4-character header before the Base64 text.
 */
public class CryptoUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final int HEADER_LENGTH = 4;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String text, String key) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) throws Exception {
        // Input shorter than the four-character header throws StringIndexOutOfBoundsException
        // before any decoding.
        byte[] encrypted = Base64.decode(text.substring(HEADER_LENGTH), Base64.NO_WRAP);
        // A wrong key or damaged data fails in doFinal, and the exception is passed on to the
        // caller.
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(encrypted), UTF8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // AES accepts keys of 16, 24 or 32 bytes; if the key's UTF-8 form has any other length,
        // init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(UTF8), "AES"));
        return cipher;
    }
}
