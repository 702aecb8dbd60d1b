/*
 * Carries the media scanner's completion back to ImageSaveTask: it records success as a non-null
 * URI, stores that URI and then releases the latch the save waits on.
 */
package com.prisario.photoeditor.model;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.concurrent.CountDownLatch;

final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final ImageSaveTask task;
    final SaveResult result;
    final CountDownLatch latch;

    ScanCompletedListener(ImageSaveTask imageSaveTask, SaveResult saveResult, CountDownLatch countDownLatch) {
        task = imageSaveTask;
        result = saveResult;
        latch = countDownLatch;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        result.success = uri != null;
        result.uri = uri;
        // Counting down only after both writes lets the waiting thread see them.
        latch.countDown();
    }
}
