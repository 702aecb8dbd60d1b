/*
 * Provides one Handler bound to the main Looper for the whole process. Messages and runnables
 * posted to it run on the UI thread.
 */
package com.lb.library;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler，全局单例
 */
public final class MainThreadHandler extends Handler {

    /**
     * volatile makes the fully built instance visible to other threads once it is assigned.
     */
    private static volatile MainThreadHandler instance;

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (MainThreadHandler.class) {
                if (instance == null) {
                    instance = new MainThreadHandler();
                }
            }
        }
        return instance;
    }
}
