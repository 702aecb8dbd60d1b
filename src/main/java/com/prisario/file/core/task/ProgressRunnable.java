/*
 * Delivers one progress update from TaskRunner to its UI callback on the main thread. The update
 * is dropped when no UI callback is set or the runner is paused at that moment.
 */
package com.prisario.file.core.task;

final class ProgressRunnable implements Runnable {
    final TaskRunner runner;
    final int progress;
    final int total;

    ProgressRunnable(TaskRunner runner, int progress, int total) {
        this.runner = runner;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public final void run() {
        if (null != runner.uiCallback && !runner.paused.get()) {
            runner.uiCallback.showProgress(runner.context, runner.taskId, progress, total);
        }
    }
}
