/*
 * Static helpers for the file operation code: null-to-empty conversion for serialization, path
 * encryption and decryption through CryptoUtil, a cached list of storage volumes, error logging
 * gated by a flag, and an API level check.
 */
package com.prisario.file.operation;

import android.content.Context;
import android.os.Build;

import com.prisario.file.FeatureFlags;
import com.lb.library.CryptoUtil;
import com.lb.library.FileUtil;
import com.lb.library.Logger;

import java.util.ArrayList;
import java.util.List;

public final class FileUtils {
    /**
     * Static cache filled by getStorageRoots and returned to callers as the same object, so a
     * change to the returned list shows in later calls.
     */
    private static List storageRoots;

    public static String nullToEmpty(String str) {
        return str != null ? str : "";
    }

    public static String formatPath(String str, boolean z) {
        // True encrypts and false decrypts; both directions go through CryptoUtil.
        return z ? CryptoUtil.encrypt(str) : CryptoUtil.decrypt(str);
    }

    public static List getStorageRoots(Context context) {
        // An empty cache counts as unfilled, so a query that found no volumes is retried on the
        // next call.
        if (storageRoots == null || storageRoots.isEmpty()) {
            storageRoots = new ArrayList();
            storageRoots.addAll(FileUtil.getStorageVolumes(context));
        }
        return storageRoots;
    }

    public static void logIfDebug(String tag, String str) {
        if (FeatureFlags.enabled) {
            Logger.logError(tag, str);
        }
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }
}
