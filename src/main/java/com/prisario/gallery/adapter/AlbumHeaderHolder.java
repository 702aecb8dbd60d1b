/*
 * Handles clicks and long presses on one card of AlbumHeaderAdapter. A click either opens an
 * activity for the bound group or toggles the group in the adapter's selector. The group field is
 * set in the adapter's bindItemHolder, and that bind reads the selector back to draw the check
 * mark.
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
import com.prisario.gallery.view.SquareLayout;

import image.photoedit.photogallery.R;

/**
 * Card in the album header strip. It behaves like the grid cell, but after a change it rebinds
 * fully through notifyDataSetChanged() instead of using the check payload.
 */
final class AlbumHeaderHolder extends HeaderHolder implements View.OnClickListener, View.OnLongClickListener {
	final AlbumHeaderAdapter adapter;
	ImageView checkedView;
	GroupEntity group;
	ImageView image;
	SquareLayout layout;
	TextView titleView;
	TextView extraView;

	AlbumHeaderHolder(AlbumHeaderAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
		layout = (SquareLayout) view.findViewById(R.id.square_layout);
		checkedView = (ImageView) view.findViewById(R.id.album_item_checked);
		image = (ImageView) view.findViewById(R.id.album_item_image);
		titleView = (TextView) view.findViewById(R.id.album_item_title);
		extraView = (TextView) view.findViewById(R.id.album_item_extra);
		itemView.setOnClickListener(this);
		itemView.setOnLongClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		if (!adapter.selection.isSelectionMode()) {
			// The id 4 test comes first here. Id 4 opens PickAddressAlbumActivity's picker inside
			// PickPhotoActivity and AddressAlbumActivity elsewhere. Other groups open
			// PickImageActivity or AlbumImageActivity under the same host test.
			if (group.getId() == 4) {
				if (adapter.activity instanceof PickPhotoActivity) {
					PickAddressAlbumActivity.startPicker(adapter.activity);
				} else {
					AddressAlbumActivity.start(adapter.activity);
				}
			} else if (adapter.activity instanceof PickPhotoActivity) {
				PickImageActivity.start(adapter.activity, group);
			} else {
				AlbumImageActivity.start(adapter.activity, group);
			}
		} else if (group.getId() != 4 && group.getId() != 1) {
			// During bind, itemView's selected flag is set only for selectable groups. Negating it
			// gives the new state for this card.
			boolean isSelected = !v.isSelected();
			adapter.selection.updateSelection(group, isSelected);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final boolean onLongClick(View v) {
		if (adapter.selection.isSelectionMode() || (adapter.activity instanceof PickPhotoActivity)) {
			return true;
		}
		adapter.selection.setSelectionMode(true);
		// Ids 4 and 1 only switch selection mode on and select nothing. Returning false leaves the
		// long press unconsumed.
		if (group.getId() == 4 || group.getId() == 1) {
			adapter.notifyDataSetChanged();
			return false;
		}
		adapter.selection.updateSelection(group, true);
		adapter.notifyDataSetChanged();
		return true;
	}
}
