/*
 * Popup that switches albums between grid and list display. The current choice is read when the
 * view is built. A click saves the new choice and posts a SelectAllEvent carrying the flag, but
 * only if it differs from the current one.
 */
package com.prisario.gallery.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePopup;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.SelectAllEvent;

import image.photoedit.photogallery.R;

public final class AlbumViewAsPopup extends BasePopup
{
	private boolean currentListView;

	public AlbumViewAsPopup(BaseActivity activity)
	{
		super(activity);
	}

	public final View createView()
	{
		this.currentListView = SettingsPrefs.getInstance().isAlbumViewAs();
		View sort = LayoutInflater.from(this.activity).inflate(R.layout.popup_album_view_as, null);
		sort.findViewById(R.id.popup_view_as_grid).setOnClickListener(this);
		sort.findViewById(R.id.popup_view_as_list).setOnClickListener(this);
		return sort;
	}

	public final void onClick(View view)
	{
		dismiss();
		// Defaults to the current value, so an unrecognised id yields no change and no event.
		boolean listView = this.currentListView;
		switch (view.getId())
		{
			default:
				break;
			case R.id.popup_view_as_list:
				listView = true;
				break;
			case R.id.popup_view_as_grid:
				listView = false;
				break;
		}

		// Re-choosing the active layout skips both the write and the event.
		if (listView != this.currentListView)
		{
			SettingsPrefs.getInstance().setAlbumViewAs(listView);
			EventBus.getInstance().post(SelectAllEvent.create(listView));
		}
	}
}
