/*
 * Click listener that flips the delete-source view's selected state and copies the new value into
 * isMove: selected means move, and unselected means copy.
 */
package com.prisario.gallery.activity;

import android.view.View;

final class MoveSelectToggleListener implements View.OnClickListener
{
	final MoveActivity activity;

	MoveSelectToggleListener(MoveActivity paramMoveActivity)
	{
		this.activity = paramMoveActivity;
	}

	public final void onClick(View paramView)
	{
		boolean b = !this.activity.deleteSourceView.isSelected();
		this.activity.deleteSourceView.setSelected(b);
		this.activity.isMove = b;
	}
}
