/*
 * Entry point for the alarm that LegacyStrategy schedules. Every broadcast it gets goes straight
 * to the PushManager singleton with the receiver's context, whatever the intent holds.
 */
package com.prisario.push.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prisario.push.PushManager;

/**
 * Receives the reminder alarm; PushManager decides whether a reminder is due.
 */
public class PushAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushManager.getInstance().notifyIfDue(context);
    }
}
