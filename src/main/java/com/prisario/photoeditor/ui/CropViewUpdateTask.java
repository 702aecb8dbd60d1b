/*
 * Runs on the UI thread after CropBitmapTask has set the photo. It fits the crop overlay to the
 * photo's on-screen bounds, makes the overlay visible and gives it a starting rectangle from
 * CropAction.ratioRect with ratio 1.
 */
package com.prisario.photoeditor.ui;

import android.view.View;

import com.prisario.photoeditor.photoeditor.action.CropAction;
import com.prisario.photoeditor.photoeditor.action.FullscreenToolView;

final class CropViewUpdateTask implements Runnable {
    final CropBitmapTask parentTask;

    CropViewUpdateTask(CropBitmapTask task) {
        parentTask = task;
    }

    @Override
    public final void run() {
        ((FullscreenToolView) parentTask.callback.activity.cropView).setPhotoBounds(parentTask.callback.activity.photoView.getPhotoBounds());
        parentTask.callback.activity.cropView.setVisibility(View.VISIBLE);
        parentTask.callback.activity.cropView.setCropRect(CropAction.ratioRect(1.0F), 1.0F);
    }
}
