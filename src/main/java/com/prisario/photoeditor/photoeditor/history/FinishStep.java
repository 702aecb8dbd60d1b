/*
 * Queued step that flushes pending history work through flushPending before calling
 * notifyComplete, so the callback only runs after that flush.
 */
package com.prisario.photoeditor.photoeditor.history;

import com.prisario.photoeditor.view.texture.CompletionCallback;

final class FinishStep implements Runnable {
    final EditHistory editor;
    final CompletionCallback callback;

    FinishStep(EditHistory editor, CompletionCallback callback) {
        this.editor = editor;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.editor.flushPending();
        this.editor.notifyComplete(this.callback);
    }
}
