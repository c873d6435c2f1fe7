/*
 * Logs for the barcode decoder under one tag. Call traces are written only in debug builds; errors
 * and exceptions are always written.
 */
package com.zennemex.fast.util;

import android.util.Log;

import com.zennemex.fast.BuildConfig;

public final class DecoderLog {
    private static final String TAG = "BarcodeDecoder";

    private DecoderLog() {
    }

    /** Logs the name of the calling method, in debug builds only. */
    public static void logCall() {
        if (BuildConfig.DEBUG) {
            // Element 0 of the stack trace is logCall itself, so element 1 is its caller. For
            // example, a call from decode() logs "decode".
            Log.d(TAG, new Throwable().getStackTrace()[1].getMethodName());
        }
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logException(Exception e) {
        // The message is e.toString(), the class name plus the message, and the stack trace is
        // attached.
        Log.e(TAG, String.valueOf(e), e);
    }
}
