/*
 * Handles the album-name dialog for AlbumPage. Mode 1 renames the given group; any other mode
 * treats the entered text as a new album and opens SelectActivity with it. initEditText fills the
 * field before the user types, and onConfirm checks the input and acts on it.
 */
package com.prisario.gallery.album;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.prisario.gallery.activity.SelectActivity;
import com.prisario.gallery.dialog.InputDialogListener;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.actions.GalleryFileUtils;
import com.prisario.gallery.actions.ImageActions;
import com.lb.library.KeyboardUtils;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

final class AlbumNameCallback implements InputDialogListener {
    final int mode;
    final  AlbumPage page;
    final  GroupEntity entity;

    AlbumNameCallback(AlbumPage albumPage, int mode, GroupEntity entity) {
        this.page = albumPage;
        this.mode = mode;
        this.entity = entity;
    }

    @Override
    public final void onConfirm(AlertDialog alertDialog, String text) {
        // Blank or whitespace-only input keeps the dialog open and shows a hint toast. The rest of
        // the method uses the untrimmed text, so " Trip " is passed on with its spaces.
        if (TextUtils.isEmpty(text.trim())) {
            ToastUtil.showToast(this.page.activity, (int) R.string.new_album_name);
            return;
        }
        alertDialog.dismiss();
        if (this.mode == 1) {
            ImageActions.renameGroup(this.entity, text);
            // Leaves selection mode after renaming, since rename starts from a one-group
            // selection.
            this.page.exitSelectMode();
            return;
        }
        Intent intent = new Intent(this.page.activity, SelectActivity.class);
        intent.putExtra("key_path", text);
        this.page.activity.startActivity(intent);
    }

    @Override
    public final void initEditText(EditText editText) {
        // Rename starts from the group's current name, and create starts from a generated unique
        // album name. All of the text is selected on focus so typing replaces it.
        editText.setText(this.mode == 1 ? this.entity.getBucketName() : GalleryFileUtils.newUniqueAlbumName(this.page.activity));
        editText.setSelectAllOnFocus(true);
        editText.setHighlightColor(this.page.activity.getResources().getColor(R.color.edit_text_hight_hint));
        KeyboardUtils.showKeyboard(editText, this.page.activity);
    }
}
