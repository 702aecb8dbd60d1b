/*
 * Ends each non-null activity that MyApplication.registerActivity collected, on a thread of its
 * own started by exitApp, then stops the process with System.exit(0), since the only constructor
 * sets shouldExit to true.
 */
package com.prisario.gallery.base;

import android.app.Activity;

import com.lb.library.AndroidUtil;

final class AppExitThread extends Thread {
    final MyApplication application;
    final boolean shouldExit;

    AppExitThread(MyApplication application) {
        this.application = application;
        shouldExit = true;
    }

    @Override
    public final void run() {
        for (Object item : application.activityList) {
            Activity activity = (Activity) item;
            if (activity != null) {
                AndroidUtil.end(activity);
            }
        }
        if (shouldExit) {
            System.exit(0);
        }
    }
}
