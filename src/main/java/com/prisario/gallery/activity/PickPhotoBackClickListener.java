/*
 * The photo picker's back button goes through onBackPressed, so any back handling the activity
 * overrides also applies to the button.
 */
package com.prisario.gallery.activity;

import android.view.View;

final class PickPhotoBackClickListener implements View.OnClickListener {
    final PickPhotoActivity activity;

    PickPhotoBackClickListener(PickPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
