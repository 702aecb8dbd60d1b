/*
 * Runs on the main thread to ask the UI for the authorization prompt, first queueing a progress
 * update with -1 for both counts.
 */
package com.prisario.file.core.task;

final class ShowAccreditRunnable implements Runnable {
    final TaskRunner runner;

    ShowAccreditRunnable(TaskRunner runner) {
        this.runner = runner;
    }

    @Override
    public final void run() {
        if (null != runner.uiCallback) {
            runner.notifyProgress(-1, -1);
            runner.uiCallback.showAccredit(runner.context, runner.taskId);
        }
    }

}
