/*
 * Sends a tap on the crop screen's back button through the activity's normal back handling.
 */
package com.prisario.photoeditor.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final PhotoCropActivity activity;

    BackClickListener(PhotoCropActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
