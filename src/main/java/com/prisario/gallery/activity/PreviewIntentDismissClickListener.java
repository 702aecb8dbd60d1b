/*
 * Click handler bound to one dialog, which it dismisses on any click of the view it is set on; the
 * activity is only stored.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.view.View;

final class PreviewIntentDismissClickListener implements View.OnClickListener {
    final Dialog dialog;
    final PhotoPreviewIntentActivity activity;

    PreviewIntentDismissClickListener(PhotoPreviewIntentActivity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
