/*
 * Level-gated wrapper over android.util.Log that writes every message under one fixed tag. A
 * message is logged only when the current level is at least its own level constant. The level
 * starts at LEVEL_NONE, so nothing is written until setLogEnabled(true) switches to LEVEL_VERBOSE.
 */
package com.zennemex.base.prefs;

import android.util.Log;

/**
 * 日志记录器
 */
public class Logger {
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_ERROR = 1;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_DEBUG = 4;
    public static final int LEVEL_VERBOSE = 5;

    /**
     * Higher numbers let more through: at LEVEL_INFO (3), info, warn and error pass, but debug (4)
     * and verbose (5) do not.
     */
    private static int level = LEVEL_NONE;

    private static String TAG = "LogUtils";

    /**
     * 是否显示debug级别的日志
     */
    public static void setLogEnabled(boolean isEnabled) {
        // Only these two levels are set here: all output or none.
        level = isEnabled ? LEVEL_VERBOSE : LEVEL_NONE;
    }

    public static void verbose(String log) {
        if (level >= LEVEL_VERBOSE) {
            Log.v(TAG, log);
        }
    }

    public static void debug(String log) {
        if (level >= LEVEL_DEBUG) {
            Log.d(TAG, log);
        }
    }

    public static void info(String info) {
        if (level >= LEVEL_INFO) {
            Log.i(TAG, info);
        }
    }

    public static void warn(String warn) {
        if (level >= LEVEL_WARN) {
            Log.w(TAG, warn);
        }
    }

    public static void error(String error) {
        if (level >= LEVEL_ERROR) {
            Log.e(TAG, error);
        }
    }

    public static void warn(Throwable throwable) {
        warn("", throwable);
    }

    public static void warn(String log, Throwable throwable) {
        if (level >= LEVEL_WARN) {
            Log.w(TAG, log, throwable);
        }
    }

    public static void error(Throwable throwable) {
        error("", throwable);
    }

    public static void error(String log, Throwable throwable) {
        // A null message skips logging; the Throwable-only overload passes "" so it still logs.
        if (level >= LEVEL_ERROR && log != null) {
            Log.e(TAG, log, throwable);
        }
    }

    /**
     * The stack depth, 2 is the direct callers
     */
    private static int stackDepth = 2;


    public static String getCallerFileName() {
        // Each getCaller method reads the frame at index stackDepth (2) of a new stack trace of
        // the current thread.
        return Thread.currentThread().getStackTrace()[stackDepth].getFileName();
    }

    public static String getCallerClassName() {
        return Thread.currentThread().getStackTrace()[stackDepth].getClassName();
    }

    public static String getCallerMethodName() {
        return Thread.currentThread().getStackTrace()[stackDepth].getMethodName();
    }

    public static int getCallerLineNumber() {
        return Thread.currentThread().getStackTrace()[stackDepth].getLineNumber();
    }
}
