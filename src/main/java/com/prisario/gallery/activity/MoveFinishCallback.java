/*
 * Task passed to moveImages by MoveConfirmListener; when run, it ends the move activity through
 * AndroidUtil.end.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.actions.Task;
import com.lb.library.AndroidUtil;

final class MoveFinishCallback implements Task
{
	final MoveConfirmListener parent;

	MoveFinishCallback(MoveConfirmListener paramMoveConfirmListener)
	{
		this.parent = paramMoveConfirmListener;
	}

	public final void execute()
	{
		AndroidUtil.end(this.parent.activity);
	}
}
