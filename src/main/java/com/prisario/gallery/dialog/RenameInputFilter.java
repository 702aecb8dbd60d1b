/*
 * Input filter that asks StringUtils for a character that is illegal in file names within the text
 * being inserted. When one is found, it shows a toast naming that character and rejects the
 * insertion.
 */
package com.prisario.gallery.dialog;

import android.text.InputFilter;
import android.text.Spanned;

import com.prisario.gallery.actions.StringUtils;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

final class RenameInputFilter implements InputFilter
{
	final EditTextDialog dialog;

	RenameInputFilter(EditTextDialog paramEditTextDialog)
	{
		this.dialog = paramEditTextDialog;
	}

	public final CharSequence filter(CharSequence paramCharSequence, int paramInt1, int paramInt2, Spanned paramSpanned, int paramInt3, int paramInt4)
	{
		// Only the inserted text is checked, not the text already in the field.
		paramCharSequence = StringUtils.findIllegalFileChar(paramCharSequence.toString());
		if (paramCharSequence != null && !"".equals(paramCharSequence))
		{
			ToastUtil.showToast(this.dialog.context, String.format(this.dialog.context.getString(R.string.rename_input_fliter), new Object[] { paramCharSequence }));
			// Returning an empty string drops the whole insertion; null keeps it as typed.
			return "";
		}
		return null;
	}
}
