/*
 * Runs a 30-second countdown as a process-wide singleton. start resets the shared count and posts
 * CountdownRunnable at once, which then reposts itself every second, and stop cancels the pending
 * post.
 */
package com.prisario.gallery.actions;

import android.os.Handler;
import android.os.Looper;

public final class CountdownTimer {

    static long countdownSeconds = 30L;

    private static CountdownTimer instance;

    public static CountdownTimer getInstance() {
        if (instance == null) {
            instance = new CountdownTimer();
        }
        return instance;
    }

    /**
     * Bound to the looper of the thread that first calls getInstance, so ticks run on that thread.
     */
    Handler handler = new Handler(Looper.myLooper());
    Runnable tickRunnable = new CountdownRunnable(this);
    CountdownListener listener;

    private boolean running = false;

    public final void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final void start() {
        countdownSeconds = 30L;
        this.running = true;
        this.handler.post(this.tickRunnable);
    }

    public final void stop() {
        this.running = false;
        this.handler.removeCallbacks(this.tickRunnable);
    }
}
