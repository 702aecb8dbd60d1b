/*
 * Completion callback that dismisses its loading dialog once the history operation it was passed
 * to finishes, keeping the dialog visible while that work runs.
 */
package com.prisario.photoeditor.photoeditor.history;

import com.prisario.photoeditor.view.LoadingDialog;
import com.prisario.photoeditor.view.texture.CompletionCallback;

final class DismissListener implements CompletionCallback {
    final EditHistory editor;
    final LoadingDialog dialog;

    DismissListener(EditHistory editor, LoadingDialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onComplete() {
        this.dialog.dismiss();
    }
}
