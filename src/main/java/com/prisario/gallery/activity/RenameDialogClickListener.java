/*
 * Confirm handler of the rename dialog: it reads the typed name, rejects blank input with a toast,
 * and otherwise asks ImageActions.renameImage to rename the entity, refreshing the preview through
 * RenameRefreshCallback.
 */
package com.prisario.gallery.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.prisario.gallery.actions.ImageActions;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

final class RenameDialogClickListener implements DialogInterface.OnClickListener {
    final PhotoPreviewActivity activity;
    final EditText editText;
    final ImageEntity entity;

    RenameDialogClickListener(PhotoPreviewActivity activity, EditText editText, ImageEntity entity) {
        this.activity = activity;
        this.editText = editText;
        this.entity = entity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String newName = editText.getText().toString();
        // Only a trimmed copy is tested, and the untrimmed text is what gets passed on, so "  " is
        // rejected while " a " keeps its spaces.
        if (!TextUtils.isEmpty(newName.trim())) {
            // The dialog closes only when renameImage returns true; otherwise it stays open for
            // another attempt.
            if (ImageActions.renameImage(activity, entity, newName, new RenameRefreshCallback(this)))
                dialog.dismiss();
        } else {
            ToastUtil.showToast(activity, activity.getString(R.string.rename_not_empty));
        }
    }
}
