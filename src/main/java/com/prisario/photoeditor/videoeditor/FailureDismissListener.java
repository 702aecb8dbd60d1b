package com.prisario.photoeditor.videoeditor;

import android.content.DialogInterface;
import android.os.Looper;

/**
 * Dismissing the unsupported-device dialog reports a failed cut with no output path.
 */
final class FailureDismissListener implements DialogInterface.OnClickListener {
    final VideoCutter cutter;

    FailureDismissListener(VideoCutter videoCutter) {
        cutter = videoCutter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        cutter.callback.onFinished(false, null);
        // Ends the Looper.loop() the cutter runs on its worker thread while the dialog shows.
        Looper.myLooper().quit();
    }
}
