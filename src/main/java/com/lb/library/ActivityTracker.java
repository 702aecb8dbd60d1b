/*
 * Keeps one shared tracker, registered on the Application, that holds a list of activities created
 * and not yet destroyed and a count of activities started and not yet stopped. The Android
 * lifecycle callbacks feed both. Create and destroy edit the list under its own lock, and start
 * and stop move the atomic counter. After each change the new number is pushed to the matching
 * listener list. Call init from the Application before any activity opens: earlier activities are
 * never added to the list, and their later stops still lower the started count.
 */
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Activity 创建跟踪器。
 * 用于计算应用所有未销毁Activity的数量，以及监听该数量变化。
 * 在Application初始化时调用 init() 初始化。
 *
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static ActivityTracker instance = null;

    /**
     * Creates the tracker lazily; the second null check inside the class lock keeps two racing
     * first callers from building two trackers.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    private boolean debug = false;
    private static final String TAG = "ActivityLifecycle";

    private Application application;
    private boolean initialized = false;
    /**
     * Raw list of Activity in creation order; its contents are changed only while synchronizing on
     * the list itself.
     */
    private final List activities = new ArrayList();
    /**
     * Started-but-not-stopped count; atomic, so the value returned by an increment or decrement is
     * exactly the count that change produced.
     */
    private final AtomicInteger startedAtomicCount = new AtomicInteger();
    /**
     * ActivityCountListener instances, told the list size after every create or destroy.
     */
    private final List createdListeners = new ArrayList(1);
    /**
     * ActivityStateListener instances, told the started count after every start or stop.
     */
    private final List startedListeners = new ArrayList(1);

    private ActivityTracker() {
    }

    public final void init(Application application){
        // Returns at once for the Application already stored; otherwise stores and registers with
        // the new one under the lock, checking again so that two racing calls register only once.
        if (this.application != null && this.application == application) {
            return;
        }
        synchronized (this) {
            if (this.application == null || this.application != application) {
                this.application = application;
                this.application.registerActivityLifecycleCallbacks(this);
                if (this.debug) {
                    Log.d(TAG, "initialize()");
                }
            }
        }
    }

    /**
     * Calls each count listener in registration order; an exception from one listener is logged
     * and the remaining listeners are still called.
     */
    private void notifyCreatedListeners(final int count) {
        if (!this.createdListeners.isEmpty()) {
            Iterator it = this.createdListeners.iterator();
            while (it.hasNext()) {
                try {
                    ((ActivityCountListener) it.next()).onCountChanged(count);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Same pattern as the count listeners: each one is called in turn, and a failure in one is
     * logged without stopping the rest.
     */
    private void notifyStartedListeners(final int state) {
        if (!this.startedListeners.isEmpty()) {
            Iterator it = this.startedListeners.iterator();
            while (it.hasNext()) {
                try {
                    ((ActivityStateListener) it.next()).onStateChanged(state);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        }
    }


    /**
     * 添加 Activity数量 监听。
     * @param listener listener
     */
    public final void addCreatedListener(final ActivityCountListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener added twice is still called
        // once per change.
        if (!this.createdListeners.contains(listener)) {
            this.createdListeners.add(listener);
        }
    }

    /**
     * 添加前台活动 监听。
     * @param listener listener
     */
    public final void addStartedListener(final ActivityStateListener listener) {
        if (!this.startedListeners.contains(listener)) {
            this.startedListeners.add(listener);
        }
    }

    public final Application getApplication() {
        return this.application;
    }

    /**
     * Activities created and not destroyed.
     */
    public final int getActivityCount() {
        synchronized (this.activities) {
            return this.activities.size();
        }
    }

    /**
     * Activities started and not stopped (on screen).
     */
    public final int getStartedCount() {
        return this.startedAtomicCount.get();
    }

    /**
     * A copy of the activities created and not destroyed, the oldest first.
     */
    public final List<Activity> getActivities() {
        synchronized (this.activities) {
            return new ArrayList<Activity>(this.activities);
        }
    }

    public final void removeCreatedListenersOf(final Class cls) {
        // Removes every count listener whose runtime class is exactly cls, while subclasses stay;
        // a null entry in the list makes ClassFilter throw.
        CollectionUtil.removeMatching(this.createdListeners, new ClassFilter(this, cls));
    }

    public final void removeCreatedListenersOfStrict(final Class cls) {
        // Same exact-class match, but null entries are skipped instead of failing.
        CollectionUtil.removeMatching(this.createdListeners, new NullSafeClassFilter(this, cls));
    }

    @Override
    public void onActivityCreated(Activity activity,
                                  Bundle savedInstanceState) {
        synchronized (this.activities) {
            // Appending keeps the list oldest first, which is the order getActivities copies.
            this.activities.add(activity);
        }
        // Listeners get the size after the add, e.g. 2 when a second activity opens.
        notifyCreatedListeners(this.activities.size());

        if (this.debug) {
            Log.d(TAG,
                    "onActivityCreated:" + activity.getClass().getName()
                            + " savedInstanceState "
                            + (savedInstanceState == null ? "is null" : "is not null"));
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this.activities) {
            // remove uses equals and drops the first match; an activity never added leaves the
            // list unchanged, and listeners still get the unchanged size.
            this.activities.remove(activity);
        }
        notifyCreatedListeners(this.activities.size());

        if (this.debug) {
            Log.d(TAG, "onActivityDestroyed:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (this.debug) {
            Log.d(TAG, "onActivityPaused:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (this.debug) {
            Log.d(TAG, "onActivityResumed:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle bundle) {
        if (this.debug) {
            Log.d(TAG, "onActivitySaveInstanceState:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Listeners get the count after the increment: 1 means the first activity has just
        // started, with none started before.
        notifyStartedListeners(this.startedAtomicCount.incrementAndGet());

        if (this.debug) {
            Log.d(TAG, "onActivityStarted:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Listeners get the count after the decrement: 0 means no activity is started any more.
        notifyStartedListeners(this.startedAtomicCount.decrementAndGet());

        if (this.debug) {
            Log.d(TAG, "onActivityStopped:" + activity.getClass().getName());
        }
    }
}
