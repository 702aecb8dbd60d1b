/*
 * Ties the save task to PuzzleActivity: at start the save button is disabled and a progress
 * indicator shown, and at finish both are undone.
 */
package com.prisario.photoeditor.puzzle.editor;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.puzzle.share.PuzzleShareActivity;
import com.lb.library.ToastUtil;

final class PuzzleSaveCallback implements SaveCallback {
    final PuzzleActivity activity;

    PuzzleSaveCallback(PuzzleActivity puzzleActivity) {
        this.activity = puzzleActivity;
    }

    @Override
    public final void onStart() {
        this.activity.setSaveEnabled(false);
        this.activity.getImageSelector().show();
    }

    @Override
    public final void onFinish(String str) {
        this.activity.setSaveEnabled(true);
        this.activity.getImageSelector().hide();
        // Only a non-null path shows the success toast and opens PuzzleShareActivity with it;
        // exceptions from that are printed, not thrown.
        if (str != null) {
            try {
                ToastUtil.showToast(this.activity, R.string.save_success);
                PuzzleShareActivity.start(this.activity, str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
