/*
 * Runs when the media scan of a newly cut video completes: dismisses the progress dialog if one
 * exists, sets result code 4 and finishes the video cut screen.
 */
package com.prisario.photoeditor.videoeditor;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final CutResultListener owner;

    MediaScanListener(CutResultListener cutResultListener) {
        owner = cutResultListener;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        if (owner.activity.progressDialog != null) {
            owner.activity.progressDialog.dismiss();
        }
        owner.activity.setResult(4);
        owner.activity.finish();
    }
}
