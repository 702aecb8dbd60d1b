/*
 * Handles the album-name input dialog in two modes. Mode 1 renames the given group and leaves
 * selection mode. Any other mode starts SelectActivity with the typed name as its path.
 * initEditText prefills the field before the user types: the group's current name in mode 1,
 * otherwise a generated unique album name. It then selects the text and opens the keyboard.
 */
package com.prisario.gallery.album;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.prisario.gallery.actions.GalleryFileUtils;
import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.activity.SelectActivity;
import com.prisario.gallery.dialog.InputDialogListener;
import com.prisario.gallery.entity.GroupEntity;
import com.lb.library.KeyboardUtils;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

final class GroupNameInputListener implements InputDialogListener {
    final AlbumPopupHolder page;
    final int mode;
    final GroupEntity group;

    GroupNameInputListener(AlbumPopupHolder albumPagePopupFolderList, int i, GroupEntity folder) {
        page = albumPagePopupFolderList;
        mode = i;
        group = folder;
    }

    @Override
    public final void onConfirm(AlertDialog dialog, String input) {
        // A blank or whitespace-only name keeps the dialog open and shows a hint toast. The trim
        // is used only for this check, so the untrimmed input is what gets used.
        if (TextUtils.isEmpty(input.trim())) {
            ToastUtil.showToast(page.activity, R.string.new_album_name);
            return;
        }
        dialog.dismiss();
        if (mode == 1) {
            ImageActions.renameGroup(group, input);
            page.exitSelection();
            return;
        }
        Intent intent = new Intent(page.activity, SelectActivity.class);
        // The typed name travels to SelectActivity under the "key_path" extra.
        intent.putExtra("key_path", input);
        page.activity.startActivity(intent);
    }

    @Override
    public final void initEditText(EditText edit) {
        // Selecting all text on focus lets the user overwrite the suggested name in one step.
        edit.setText((mode == 1) ? group.getBucketName() : GalleryFileUtils.newUniqueAlbumName(page.activity));
        edit.setSelectAllOnFocus(true);
        edit.setHighlightColor(page.activity.getResources().getColor(R.color.edit_text_hight_hint));
        KeyboardUtils.showKeyboard(edit, page.activity);
    }
}
