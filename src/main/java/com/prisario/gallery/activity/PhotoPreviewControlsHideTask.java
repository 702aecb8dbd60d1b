/*
 * Runnable that calls showInfoBars on the preview activity only while its action bar layout is
 * VISIBLE (0).
 */
package com.prisario.gallery.activity;

final class PhotoPreviewControlsHideTask implements Runnable
{
	final PhotoPreviewActivity activity;

	PhotoPreviewControlsHideTask(PhotoPreviewActivity paramPhotoPreviewActivity)
	{
		this.activity = paramPhotoPreviewActivity;
	}

	public final void run()
	{
		if (this.activity.actionBarLayout.getVisibility() == 0)
			this.activity.showInfoBars();
	}
}
