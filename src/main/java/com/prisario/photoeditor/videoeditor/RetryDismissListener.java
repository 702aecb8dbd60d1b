package com.prisario.photoeditor.videoeditor;

import android.content.DialogInterface;

/**
 * Dismissing the error dialog reports a failed cut with no output path.
 */
final class RetryDismissListener implements DialogInterface.OnClickListener {
    final VideoCutter cutter;

    RetryDismissListener(VideoCutter videoCutter) {
        cutter = videoCutter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        cutter.callback.onFinished(false, null);
    }
}
