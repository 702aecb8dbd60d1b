/*
 * Back button handler for the address album picker: a click ends the activity through
 * AndroidUtil.end rather than calling finish directly.
 */
package com.prisario.gallery.activity;

import android.view.View;

import com.lb.library.AndroidUtil;

final class PickAddressBackClickListener implements View.OnClickListener {
    final PickAddressAlbumActivity activity;

    PickAddressBackClickListener(PickAddressAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AndroidUtil.end(activity);
    }
}
