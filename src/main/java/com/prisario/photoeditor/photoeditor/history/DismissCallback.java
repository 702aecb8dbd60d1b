/*
 * Completion callback that closes the given loading dialog when the awaited history operation
 * reports completion, so the dialog covers that work until it ends.
 */
package com.prisario.photoeditor.photoeditor.history;

import com.prisario.photoeditor.view.LoadingDialog;
import com.prisario.photoeditor.view.texture.CompletionCallback;

final class DismissCallback implements CompletionCallback {
    final EditHistory editor;
    final LoadingDialog dialog;

    DismissCallback(EditHistory editor, LoadingDialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onComplete() {
        this.dialog.dismiss();
    }
}
