/*
 * The share screen's back button goes through onBackPressed, so it reuses the activity's own back
 * handling.
 */
package com.prisario.gallery.activity;

import android.view.View;

final class ShareBackClickListener implements View.OnClickListener {
    final ShareActivity activity;

    ShareBackClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
