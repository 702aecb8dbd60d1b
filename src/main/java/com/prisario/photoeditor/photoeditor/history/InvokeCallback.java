/*
 * Runnable that calls the completion callback when run and skips it when none was given, so a
 * completion notice can be posted as a task.
 */
package com.prisario.photoeditor.photoeditor.history;

import com.prisario.photoeditor.view.texture.CompletionCallback;

final class InvokeCallback implements Runnable {
    final EditHistory editor;
    final CompletionCallback callback;

    InvokeCallback(EditHistory editor, CompletionCallback callback) {
        this.editor = editor;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onComplete();
        }
    }
}
