package com.iflytek.bluetooth_sdk.ima.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of a UTF-8 text as lowercase hex.
 */
public class SignUtil {

    public static String encodeBySHA256(String text) {
        return encode("SHA-256", text);
    }

    public static String encodeBySHA1(String text) {
        return encode("SHA-1", text);
    }

    public static String encodeByMd5(String text) {
        return encode("MD5", text);
    }

    private static String encode(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.e("SignUtil", "encode " + algorithm, e);
            return null;
        }
    }
}
