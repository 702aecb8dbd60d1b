/*
 * Dialog button listener that dismisses the confirmation, then either moves or copies the
 * activity's selected images into the given file under the given name.
 */
package com.prisario.gallery.activity;

import android.content.DialogInterface;

import com.prisario.gallery.actions.ImageActions;

import java.io.File;

final class MoveConfirmListener implements DialogInterface.OnClickListener
{
	final MoveActivity activity;
	final File file;
	final String targetName;

	MoveConfirmListener(MoveActivity paramMoveActivity, File paramFile, String paramString)
	{
		this.activity = paramMoveActivity;
		this.file = paramFile;
		this.targetName = paramString;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		paramDialogInterface.dismiss();
		// isMove follows the delete-source toggle: true moves and ends the activity through
		// MoveFinishCallback, while false copies through MoveFailCallback.
		if (this.activity.isMove)
		{
			ImageActions.moveImages(this.activity, this.activity.selectedImages, this.file, this.targetName, new MoveFinishCallback(this));
			return;
		}
		ImageActions.copyImages(this.activity, this.activity.selectedImages, this.file, this.targetName, new MoveFailCallback(this));
	}
}
