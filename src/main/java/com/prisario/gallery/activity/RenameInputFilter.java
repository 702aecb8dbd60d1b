/*
 * Input filter for the rename field that rejects any inserted text containing a character
 * StringUtils reports as illegal in file names, and names that character in a toast.
 */
package com.prisario.gallery.activity;

import android.text.InputFilter;
import android.text.Spanned;

import com.prisario.gallery.actions.StringUtils;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

final class RenameInputFilter implements InputFilter {
    final PhotoPreviewActivity activity;

    RenameInputFilter(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String illegality = StringUtils.findIllegalFileChar(source.toString());
        // Returning "" drops the whole inserted chunk, while returning null keeps the input as
        // typed, per the InputFilter contract.
        if (null != illegality && !"".equals(illegality)) {
            ToastUtil.showToast(activity, String.format(activity.getString(R.string.rename_input_fliter), illegality));
            return "";
        }
        return null;
    }
}
