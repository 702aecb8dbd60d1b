/*
 * Popup whose content is supplied per call: show(anchor, content) stores the content view before
 * calling show, so createView returns it. Calling the plain show first makes createView return
 * null.
 */
package com.prisario.gallery.dialog;

import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePopup;

public final class PicturePopupMenu extends BasePopup
{
	private View contentView;

	public PicturePopupMenu(BaseActivity activity)
	{
		super(activity);
	}

	public final View createView()
	{
		return this.contentView;
	}

	public final void show(View paramView1, View paramView2)
	{
		this.contentView = paramView2;
		show(paramView1);
	}
}
