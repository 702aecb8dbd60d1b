/*
 * Completion callback for the setBitmap call made by EditorBitmapCallback; it hides the progress
 * indicator on that callback's activity.
 */
package com.prisario.photoeditor.ui;

import com.prisario.photoeditor.view.texture.CompletionCallback;

final class EditorRefreshCallback implements CompletionCallback {
    final EditorBitmapCallback outer;

    EditorRefreshCallback(EditorBitmapCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onComplete() {
        outer.activity.hideProgress();
    }
}
