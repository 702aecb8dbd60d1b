/*
 * Posted to the main thread after TaskRunner's loop ends, it hands the runner's collected
 * successPaths to the result callback and does nothing when no callback is set.
 */
package com.prisario.file.core.task;

final class FinishRunnable implements Runnable {
    final TaskRunner runner;

    FinishRunnable(TaskRunner runner) {
        this.runner = runner;
    }

    @Override
    public final void run() {
        if (null != runner.callback) {
            runner.callback.onSuccess(runner.successPaths);
            runner.callback.onFailure(runner.successItems);
        }
    }
}
