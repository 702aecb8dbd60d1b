/*
 * Click handler that closes the dialog it was built with; it serves the confirm button of the
 * album details dialog.
 */
package com.prisario.gallery.album;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    final  AlbumPage page;
    final  Dialog dialog;

    DialogDismissListener(AlbumPage albumPage, Dialog dialog) {
        this.page = albumPage;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
