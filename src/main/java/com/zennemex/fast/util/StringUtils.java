package com.zennemex.fast.util;

import java.nio.charset.StandardCharsets;

public final class StringUtils {
    private StringUtils() {
    }

    /** Decoded text from the plugin's UTF-8 bytes; null stays null. */
    public static String fromBytes(byte[] bytes) {
        // Malformed UTF-8 is replaced with U+FFFD rather than thrown.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
