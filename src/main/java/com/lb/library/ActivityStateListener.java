/*
 * Callback that ActivityTracker calls with the count of started, not yet stopped activities.
 */
package com.lb.library;

public interface ActivityStateListener {
    void onStateChanged(int count);
}
