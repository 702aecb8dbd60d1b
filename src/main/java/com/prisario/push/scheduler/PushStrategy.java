/*
 * The contract the alarm strategies implement: schedule with a config, cancel, and report whether
 * an alarm is set.
 */
package com.prisario.push.scheduler;

import android.content.Context;

import com.prisario.push.PushConfig;

/**
 * Wakes the app every config interval so PushManager.notifyIfDue can send a reminder.
 */
public interface PushStrategy {
    void schedule(Context context, PushConfig config);

    void cancel(Context context);

    boolean isScheduled();
}
