/*
 * Schedules a repeating wall-clock alarm that broadcasts to PushAlarmReceiver every config
 * interval, cancels it again, and remembers in memory whether it set one. schedule and cancel both
 * build their PendingIntent through createIntent, so the system sees them as equal and cancel
 * removes the alarm that schedule set.
 */
package com.prisario.push.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.prisario.push.PushConfig;

/**
 * A repeating AlarmManager alarm, one interval from now, delivered to PushAlarmReceiver.
 */
public class LegacyStrategy implements PushStrategy {
    /**
     * This object's own record only: it starts false in every new instance and process, even if an
     * alarm set earlier is still registered with the system.
     */
    private boolean scheduled;

    private static PendingIntent createIntent(Context context) {
        Intent intent = new Intent(context, PushAlarmReceiver.class);
        // FLAG_UPDATE_CURRENT reuses the single PendingIntent for request code 0. FLAG_IMMUTABLE
        // is added only from API 23, where the flag exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    @Override
    public void schedule(Context context, PushConfig config) {
        // A null config returns without touching the alarm or the scheduled flag.
        if (config == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long interval = config.getInterval();
        // RTC does not wake the device. The first firing is one interval from now: an interval of
        // 3600000 fires in an hour and hourly after that. setRepeating replaces any alarm with an
        // equal PendingIntent, so calling schedule twice leaves one alarm.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, createIntent(context));
        scheduled = true;
    }

    @Override
    public void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createIntent(context));
        scheduled = false;
    }

    @Override
    public boolean isScheduled() {
        return scheduled;
    }
}
