/*
 * Click handler on the preview that toggles the activity's controls and hides the ad banner
 * container, whichever way the controls were toggled.
 */
package com.prisario.gallery.activity;

import android.view.View;

final class PreviewHideClickListener implements View.OnClickListener {
    final PhotoPreviewActivity activity;

    PreviewHideClickListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.toggleControls();
        activity.adBannerParent.setVisibility(View.GONE);
    }
}
