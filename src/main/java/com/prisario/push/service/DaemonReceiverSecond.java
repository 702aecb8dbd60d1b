/*
 * Ignores the intent's action and extras. Each broadcast only asks the system to start
 * DaemonServiceSecond, and if it already runs, its onStartCommand is called again.
 */
package com.prisario.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts DaemonServiceSecond in its process on any broadcast sent to it.
 */
public class DaemonReceiverSecond extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, DaemonServiceSecond.class));
    }
}
