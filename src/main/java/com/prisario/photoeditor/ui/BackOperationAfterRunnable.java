/*
 * Runs once the effects bar has closed its tool: it shows the progress indicator, then asks the
 * photo editor for the current bitmap and hands it to BackOperationBitmapCallback.
 */
package com.prisario.photoeditor.ui;

final class BackOperationAfterRunnable implements Runnable {
    final BackOperationRunnable parent;

    BackOperationAfterRunnable(BackOperationRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.activity.showProgress();
        parent.activity.photoEditor.requestBitmap(new BackOperationBitmapCallback(this));
    }
}
