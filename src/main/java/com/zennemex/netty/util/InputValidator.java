/*
 * Null-safe text checks: blank means null or whitespace only, and a URL must match Android's
 * web-URL pattern after trimming.
 */
package com.zennemex.netty.util;

import android.util.Patterns;

public class InputValidator {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }
}
