package com.iflytek.bluetooth_sdk.ima.utils;

import java.util.UUID;

public class CommonUtils {

    private static final char[] CHARS =
            "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * An 8-character request id: each 16-bit group of a random UUID becomes one of 62 characters.
     */
    public static String generateShortUuid() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        StringBuilder shortUuid = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            int group = Integer.parseInt(uuid.substring(i * 4, i * 4 + 4), 16);
            shortUuid.append(CHARS[group % CHARS.length]);
        }
        return shortUuid.toString();
    }
}
