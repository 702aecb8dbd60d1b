/*
 * Gives the newer screens one eagerly built entry point that forwards every question to the
 * ActivityTracker singleton. It holds no state of its own, so its answers are only as current as
 * that tracker's counts and list.
 */
package util;

import android.app.Activity;
import android.content.Context;

import com.lb.library.ActivityTracker;

import java.util.List;

/**
 * The app and its activities as the newer screens ask for them (written for its callers: the
 * class was not in the tree), over the ActivityTracker that MyApplication starts.
 */
public final class AppHolder {
    private static final AppHolder INSTANCE = new AppHolder();

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return ActivityTracker.getInstance().getApplication();
    }

    /**
     * Activities of the app that are created and not destroyed.
     */
    public int getActivityCount() {
        // Unlike getVisibleActivityCount, this also counts activities that are created but
        // stopped.
        return ActivityTracker.getInstance().getActivityCount();
    }

    /**
     * Activities of the app that are on screen (started and not stopped).
     */
    public int getVisibleActivityCount() {
        return ActivityTracker.getInstance().getStartedCount();
    }

    /**
     * Activities of the app that are created and not destroyed, the oldest first.
     */
    public List<Activity> getActivities() {
        return ActivityTracker.getInstance().getActivities();
    }
}
