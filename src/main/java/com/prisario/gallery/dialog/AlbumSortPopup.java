/*
 * Popup for choosing how albums are ordered. createView records the stored sort type and sends all
 * five options to onClick. onClick dismisses the popup and, depending on the option, picks a sort
 * constant, toggles reverse or resets the defaults. Each change posts a SortTypeChangeEvent so
 * that subscribers can re-sort.
 */
package com.prisario.gallery.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.actions.GalleryConfig;
import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePopup;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.event.SortTypeChangeEvent;

import image.photoedit.photogallery.R;

public final class AlbumSortPopup extends BasePopup
{
	/**
	 * Sort type read in createView; onClick compares against it to tell whether the choice
	 * changed.
	 */
	private int currentSort;

	public AlbumSortPopup(BaseActivity activity)
	{
		super(activity);
	}

	public final View createView()
	{
		this.currentSort = SettingsPrefs.getInstance().getAlbumSortType();
		View sort = LayoutInflater.from(this.activity).inflate(R.layout.popup_album_sort, null);
		sort.findViewById(R.id.popup_sort_by_name).setOnClickListener(this);
		sort.findViewById(R.id.popup_sort_by_count).setOnClickListener(this);
		sort.findViewById(R.id.popup_sort_by_date).setOnClickListener(this);
		sort.findViewById(R.id.popup_sort_reverse).setOnClickListener(this);
		sort.findViewById(R.id.popup_sort_reset).setOnClickListener(this);
		return sort;
	}

	public final void onClick(View view)
	{
		// Starting from the current value means reverse, reset and unknown ids leave newSort equal
		// to currentSort, so the block below skips them and they post their own event.
		int newSort = this.currentSort;
		dismiss();
		switch (view.getId())
		{
			default:
				break;
			case R.id.popup_sort_by_name:
				newSort = GalleryConfig.sortOrderAsc;
				break;
			case R.id.popup_sort_by_count:
				newSort = GalleryConfig.sortOrderDesc;
				break;
			case R.id.popup_sort_by_date:
				newSort = GalleryConfig.sortKeyType;
				break;
			case R.id.popup_sort_reverse:
				// Reverse is a toggle: each click flips the stored flag, with no comparison
				// against the snapshot.
				SettingsPrefs.getInstance().setAlbumReverse(!SettingsPrefs.getInstance().isAlbumReverse());
				EventBus.getInstance().post(SortTypeChangeEvent.create());
				break;
			case R.id.popup_sort_reset:
				// Restore the default album sort settings
				SettingsPrefs.getInstance().setAlbumReverse(false);
				SettingsPrefs.getInstance().setSortFirstDefault(true);
				// The reset writes the sort type directly, so newSort is untouched and the change
				// check below stays false.
				SettingsPrefs.getInstance().setAlbumListDivide(5);
				SettingsPrefs.getInstance().setAlbumSortType(GalleryConfig.sortKeySize);
				EventBus.getInstance().post(SortTypeChangeEvent.create());
				break;
		}

		// Only a real change is saved, turns on animateTransitions and posts the event; picking
		// the option already in use does nothing.
		if (newSort != this.currentSort)
		{
			SettingsPrefs.getInstance().setAlbumSortType(newSort);
			GalleryConfig.animateTransitions = true;
			EventBus.getInstance().post(SortTypeChangeEvent.create());
		}
	}
}
