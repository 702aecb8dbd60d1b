/*
 * Main-thread step that queues a -1/-1 progress update, then asks the UI for the common dialog;
 * the queued update runs after showCommon returns.
 */
package com.prisario.file.core.task;

final class ShowCommonRunnable implements Runnable {
    final TaskRunner runner;

    ShowCommonRunnable(TaskRunner runner) {
        this.runner = runner;
    }

    @Override
    public final void run() {
        if (null != runner.uiCallback) {
            runner.notifyProgress(-1, -1);
            runner.uiCallback.showCommon(runner.context, runner.taskId);
        }
    }
}
