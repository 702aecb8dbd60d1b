/*
 * A service that does no work of its own. onStartCommand only returns START_STICKY and keeps no
 * per-start state, and onBind returns null, so clients cannot bind to it.
 */
package com.prisario.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs in its own daemon process; sticky so the system restarts it.
 */
public class DaemonServiceSecond extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
