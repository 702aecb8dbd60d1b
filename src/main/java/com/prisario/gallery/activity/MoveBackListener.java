/*
 * Click listener that routes the clicked view to the move activity's onBackPressed.
 */
package com.prisario.gallery.activity;

import android.view.View;

final class MoveBackListener implements View.OnClickListener
{
	final MoveActivity activity;

	MoveBackListener(MoveActivity paramMoveActivity)
	{
		this.activity = paramMoveActivity;
	}

	public final void onClick(View paramView)
	{
		this.activity.onBackPressed();
	}
}
