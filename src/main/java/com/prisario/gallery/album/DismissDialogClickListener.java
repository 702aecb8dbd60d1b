/*
 * Click listener that dismisses the dialog passed to its constructor each time the view it is set
 * on is clicked.
 */
package com.prisario.gallery.album;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final AlbumPopupHolder page;
    final Dialog dialog;

    DismissDialogClickListener(AlbumPopupHolder albumPagePopupFolderList, Dialog dialog) {
        page = albumPagePopupFolderList;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
