/*
 * Applies one percent value to ProgressDialog's label and bar; setProgress posts it so it runs on
 * the UI thread, and a value of 42 shows as "42%".
 */
package com.prisario.photoeditor.videoeditor;

final class ProgressUpdateRunnable implements Runnable {

    final ProgressDialog dialog;
    final int percent;

    ProgressUpdateRunnable(ProgressDialog dialog, int percent) {
        this.dialog = dialog;
        this.percent = percent;
    }

    @Override
    public final void run() {
        dialog.percentText.setText(String.valueOf(this.percent + "%"));
        dialog.progressBar.setProgress(this.percent);
    }
}
