/*
 * Back button handler for the image picker: a click ends the activity through AndroidUtil.end
 * rather than calling finish directly.
 */
package com.prisario.gallery.activity;

import android.view.View;

import com.lb.library.AndroidUtil;

final class PickImageBackClickListener implements View.OnClickListener {
    final PickImageActivity activity;

    PickImageBackClickListener(PickImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AndroidUtil.end(activity);
    }
}
