/*
 * Forwards a click to PhotoPreviewIntentActivity.onStartClick with the clicked view, so the
 * activity decides how to respond to that view.
 */
package com.prisario.gallery.activity;

import android.view.View;

final class PreviewIntentPlayClickListener implements View.OnClickListener {
    final PhotoPreviewIntentActivity activity;

    PreviewIntentPlayClickListener(PhotoPreviewIntentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onStartClick(v);
    }
}
