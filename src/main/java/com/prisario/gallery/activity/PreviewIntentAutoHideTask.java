/*
 * Task that hides the preview bars: it toggles them only while the bottom bar is visible, so
 * running it when the bars are already hidden does nothing.
 */
package com.prisario.gallery.activity;

import android.view.View;

final class PreviewIntentAutoHideTask implements Runnable {
    final PhotoPreviewIntentActivity activity;

    PreviewIntentAutoHideTask(PhotoPreviewIntentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.bottomBarLayout.getVisibility() == View.VISIBLE)
            activity.toggleBars();
    }
}
