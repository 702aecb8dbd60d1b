/*
 * Forwards activity creation to PushManager.checkStrategy and every resume to restartSchedule,
 * both with the application context; the other lifecycle events do nothing.
 */
package com.prisario.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Reminders are for users away from the app: each resumed activity restarts the interval, and a
 * created one re-arms the schedule if nothing is scheduled (e.g. after the process was restarted).
 */
final class LifecycleListener implements Application.ActivityLifecycleCallbacks {
    final PushManager manager;

    LifecycleListener(PushManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The application context is passed, so the manager is never handed the activity itself.
        manager.checkStrategy(activity.getApplicationContext());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs on every resume, including a return from another activity of the app.
        manager.restartSchedule(activity.getApplicationContext());
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
