/*
 * Compares the running SDK level with the given one inclusively, so
 * isAtLeast(Build.VERSION.SDK_INT) is always true.
 */
package util;

import android.os.Build;

/**
 * Whether the device runs at least an Android version.
 */
public final class VersionUtil {

    private VersionUtil() {
    }

    public static boolean isAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }
}
