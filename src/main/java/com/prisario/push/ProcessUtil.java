/*
 * Caches the current process name in a static field after scanning the running app processes for
 * this pid.
 */
package com.prisario.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Name of the current process, looked up once and kept until release().
 */
final class ProcessUtil {
    private static String processName;

    static String getProcessName(Context context) {
        // A failed lookup leaves the field null, so the scan runs again on the next call.
        if (processName == null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // No activity manager, or no process list, leaves the name null.
            List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
        }
        return processName;
    }

    static void release() {
        processName = null;
    }
}
