/*
 * Callback that ActivityTracker calls with the count of created, not yet destroyed activities.
 */
package com.lb.library;

public interface ActivityCountListener {
    void onCountChanged(int count);
}
