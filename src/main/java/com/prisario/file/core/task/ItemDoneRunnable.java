/*
 * Carries one finished item's index, FileItem and success flag from TaskRunner's worker loop to
 * the main thread, where run reads the runner's result callback only when one is set.
 */
package com.prisario.file.core.task;

import com.prisario.file.entity.FileItem;

final class ItemDoneRunnable implements Runnable {
    final TaskRunner runner;
    final int index;
    final FileItem item;
    final boolean success;

    ItemDoneRunnable(TaskRunner runner, int i, FileItem fi, boolean b) {
        this.runner = runner;
        index = i;
        item = fi;
        success = b;
    }

    @Override
    public final void run() {
        if (null != runner.callback) {
            TaskResultListener listener = runner.callback;
        }
    }
}
