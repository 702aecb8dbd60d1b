/*
 * Forwards a click to PhotoPreviewActivity.onStartClick with the clicked view, so the activity
 * decides how to respond to that view.
 */
package com.prisario.gallery.activity;

import android.view.View;

final class PreviewPlayButtonListener implements View.OnClickListener {
    final PhotoPreviewActivity activity;

    PreviewPlayButtonListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onStartClick(v);
    }
}
