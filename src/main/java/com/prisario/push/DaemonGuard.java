/*
 * Decides which DaemonManager entry point to start from the name of the process it runs in. The
 * whole check depends on a preference flag that defaults to true.
 */
package com.prisario.push;

import android.content.Context;

import com.prisario.push.strategy.DaemonManager;

public final class DaemonGuard implements DaemonChecker {
    private DaemonConfig daemonConfig;

    public DaemonGuard(DaemonConfig daemonConfig) {
        this.daemonConfig = daemonConfig;
    }

    @Override
    public final void checkDaemon(Context context) {
        // The check is skipped only when the push preferences hold false for
        // preference_key_daemon; a missing key counts as enabled.
        if (context.getSharedPreferences("preference_push", Context.MODE_PRIVATE).getBoolean("preference_key_daemon", true)) {
            DaemonConfig daemonConfig = this.daemonConfig;
            if (daemonConfig != null) {
                String currentProcessName = ProcessUtil.getProcessName(context);
                String packageName = context.getPackageName();
                if (currentProcessName == null) {
                    return;
                }
                // 第一个进程
                if (currentProcessName.startsWith(daemonConfig.firstProcess.processName)) {
                    DaemonManager.getInstance().startFirstDaemon(context, daemonConfig);
                } else if (currentProcessName.startsWith(daemonConfig.secondProcess.processName)) {
                    DaemonManager.getInstance().startSecondDaemon(context, daemonConfig);
                } else if (currentProcessName.startsWith(packageName)) {
                    DaemonManager.getInstance().startMainProcess(context);
                }
                // release runs after whichever branch was taken, or none, but not after the early
                // return for an unknown process name.
                ProcessUtil.release();
            }
        }
    }
}
