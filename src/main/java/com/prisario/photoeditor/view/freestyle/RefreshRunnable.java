/*
 * Finishes an ApplyTask on the UI thread by applying the loaded bitmaps, then clearing the
 * processing and busy flags.
 */
package com.prisario.photoeditor.view.freestyle;

class RefreshRunnable implements Runnable {
    final ApplyTask applyTask;

    RefreshRunnable(ApplyTask applyTask) {
        this.applyTask = applyTask;
    }

    @Override
    public void run() {
        applyTask.view.applyLayoutsNow(applyTask.immediate);
        FreeStyleView.getActivity(applyTask.view).setProcessing(false);
        FreeStyleView.setBusy(applyTask.view, false);
    }
}
