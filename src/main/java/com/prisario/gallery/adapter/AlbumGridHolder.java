/*
 * Grid cell for one album group. A click opens the activity for that group, or toggles its
 * selection while the shared selector is in selection mode. Groups with id 1 or 4 can never be
 * selected: clicks on them are ignored in selection mode, a long press on them only switches the
 * mode on, and updateCheckState dims them. Which activity opens depends on whether the host is a
 * PickPhotoActivity and whether the group id is 4.
 */
package com.prisario.gallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.PickAddressAlbumActivity;
import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.activity.PickPhotoActivity;
import com.prisario.gallery.entity.GroupEntity;

import image.photoedit.photogallery.R;

final class AlbumGridHolder extends HeaderHolder implements View.OnClickListener, View.OnLongClickListener {
	final AlbumGridAdapter adapter;
	ImageView checkedView;
	GroupEntity group;
	ImageView image;
	TextView titleView;
	TextView extraView;

	AlbumGridHolder(AlbumGridAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
		image = (ImageView) view.findViewById(R.id.album_item_image);
		checkedView = (ImageView) view.findViewById(R.id.album_item_checked);
		titleView = (TextView) view.findViewById(R.id.album_item_title);
		extraView = (TextView) view.findViewById(R.id.album_item_extra);
		itemView.setOnClickListener(this);
		itemView.setOnLongClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		if (!adapter.selection.isSelectionMode()) {
			if (adapter.activity instanceof PickPhotoActivity) {
				if (group.getId() == 4) {
					PickAddressAlbumActivity.startPicker(adapter.activity);
				} else {
					PickImageActivity.start(adapter.activity, group);
				}
			} else if (group.getId() == 4) {
				AddressAlbumActivity.start(adapter.activity);
			} else {
				AlbumImageActivity.start(adapter.activity, group);
			}
		} else if (group.getId() != 4 && group.getId() != 1) {
			// v is the item view, whose selected flag updateCheckState set from the selector, so
			// negating it gives the group's new state.
			boolean isSelected = !v.isSelected();
			adapter.selection.updateSelection(group, isSelected);
			adapter.notifyCheckChanged();

		}
	}

	@Override
	public final boolean onLongClick(View v) {
		if (adapter.selection.isSelectionMode() || (adapter.activity instanceof PickPhotoActivity)) {
			return true;
		}
		adapter.selection.setSelectionMode(true);
		// For ids 4 and 1 the mode is still switched on, but nothing is selected. The method then
		// returns false, leaving the press unconsumed, so the release may also reach onClick. In
		// selection mode onClick ignores these ids.
		if (group.getId() != 4 && group.getId() != 1) {
			adapter.selection.updateSelection(group, true);
			adapter.notifyCheckChanged();
			return true;
		}
		adapter.notifyCheckChanged();
		return false;
	}

	/**
	 * Alpha and visibility are written in both branches because a recycled cell keeps the values
	 * of the group it showed last.
	 */
	final void updateCheckState() {
		if (adapter.selection.isSelectionMode()) {
			checkedView.setVisibility(View.VISIBLE);
			if (group.getId() == 4 || group.getId() == 1) {
				checkedView.setAlpha(0.2f);
				titleView.setAlpha(0.2f);
				extraView.setAlpha(0.2f);
				checkedView.setSelected(false);
				return;
			}
			checkedView.setAlpha(1.0f);
			titleView.setAlpha(1.0f);
			extraView.setAlpha(1.0f);
			checkedView.setSelected(adapter.selection.isSelected(group));
			itemView.setSelected(adapter.selection.isSelected(group));
			return;
		}
		checkedView.setVisibility(View.GONE);
		checkedView.setAlpha(1.0f);
		titleView.setAlpha(1.0f);
		extraView.setAlpha(1.0f);

	}
}
