/*
 * Releases the latch SaveBitmapTask waits on once the media scanner reports the file scanned,
 * which lets the background save finish; the scanned path and Uri are ignored.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.concurrent.CountDownLatch;

final class ScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final SaveBitmapTask task;
    final CountDownLatch latch;

    ScanListener(SaveBitmapTask task, CountDownLatch latch) {
        this.task = task;
        this.latch = latch;
    }

    @Override
    public final void onScanCompleted(String paramString, Uri paramUri) {
        latch.countDown();
    }
}
