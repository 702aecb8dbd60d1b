/*
 * Level-gated wrapper over android.util.Log, where a static level chosen by setLevel decides which
 * calls reach the system log. log, print and debug write only at level 1 or lower, info at 2 or
 * lower, and error at 3 or lower, so a level above 3 silences everything.
 */
package com.prisario.ads;

import android.util.Log;

/**
 * Log of the ads package. Level 1 (test mode) writes everything, level 3 (release) only errors.
 */
public final class AdLog {
    private static final String TAG = "AdLog";
    /**
     * Starts at 3, so only error writes until setLevel lowers it.
     */
    private static int level = 3;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (level <= 1) {
            Log.i(tag, msg);
        }
    }

    public static void print(String msg) {
        log(TAG, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (level <= 1) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (level <= 2) {
            Log.i(tag, msg);
        }
    }

    public static void error(String msg) {
        if (level <= 3) {
            Log.e(TAG, msg);
        }
    }
}
