/*
 * Writes error-level log lines through android.util.Log only while the static enabled switch is
 * on.
 */
package com.lb.library;

import android.util.Log;

public final class Logger {
    public static boolean enabled = true;

    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
