/*
 * An eagerly created singleton with cross-start helpers: startFirstDaemon starts the service named
 * for the second process, and startSecondDaemon starts the one for the first. Each service is
 * named by class in the app's own package. Failures to start are printed and swallowed, so callers
 * never see an exception.
 */
package com.prisario.push.strategy;

import android.content.Context;
import android.content.Intent;

import com.prisario.push.DaemonConfig;
import com.prisario.push.ProcessConfig;

/**
 * Keeps the two daemon processes alive by having each start the other's service.
 */
public final class DaemonManager {
    private static final DaemonManager instance = new DaemonManager();

    private DaemonManager() {
    }

    public static DaemonManager getInstance() {
        return instance;
    }

    /**
     * Builds an explicit intent from the package name and serviceName. startService can throw, for
     * example when background starts are not allowed, and the catch keeps that from reaching the
     * caller.
     */
    private static void startService(Context context, ProcessConfig process) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), process.serviceName);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Note the crossing: the first daemon starts the second process's service.
     */
    public void startFirstDaemon(Context context, DaemonConfig config) {
        startService(context, config.secondProcess);
    }

    public void startSecondDaemon(Context context, DaemonConfig config) {
        startService(context, config.firstProcess);
    }

    /**
     * Nothing to start from the main process here: PushManager.init starts the first daemon
     * service itself right after the check.
     */
    public void startMainProcess(Context context) {
    }
}
