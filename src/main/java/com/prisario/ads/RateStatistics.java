/*
 * Lazily created singleton that keeps a first-launch flag, a rated flag and a show count in the
 * private SharedPreferences file "rate_statistics". init must run first, because every other
 * method dereferences the preferences field and throws a NullPointerException while it is null.
 * Writes use apply, which saves to disk in the background while reads on the same preferences
 * object see the new value at once.
 */
package com.prisario.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, across launches, whether the app was launched before, whether the user has rated,
 * and how often the rate dialog was shown. init must be called before the other methods.
 */
public final class RateStatistics {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile RateStatistics instance;
    private SharedPreferences preferences;

    private RateStatistics() {
    }

    public static RateStatistics getInstance() {
        if (instance == null) {
            synchronized (RateStatistics.class) {
                // Second check, because another thread may have created the instance while this
                // one waited on the lock.
                if (instance == null) {
                    instance = new RateStatistics();
                }
            }
        }
        return instance;
    }

    public final void init(Context context) {
        preferences = context.getSharedPreferences("rate_statistics", Context.MODE_PRIVATE);
    }

    public final boolean isFirstLaunch() {
        // An absent key reads as false, so a fresh install reports a first launch until
        // recordFirstLaunch runs.
        return !preferences.getBoolean("first_launch_recorded", false);
    }

    public final void recordFirstLaunch() {
        preferences.edit().putBoolean("first_launch_recorded", true).apply();
    }

    /**
     * The rate dialog is offered until the user has picked a rating once.
     */
    public final boolean isRateAllowed() {
        return !preferences.getBoolean("rated", false);
    }

    public final void markRated() {
        preferences.edit().putBoolean("rated", true).apply();
    }

    public final int getShowCount() {
        return preferences.getInt("show_count", 0);
    }

    /**
     * Stores the value as given, so callers do their own incrementing.
     */
    public final void setShowCount(int count) {
        preferences.edit().putInt("show_count", count).apply();
    }
}
