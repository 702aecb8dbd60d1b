/*
 * Row view for one album group in AddressAlbumAdapter. A click either opens an activity or toggles
 * the group's selection, depending on whether the adapter's selector is in selection mode. The
 * group field is assigned in the adapter's full bind and read by every handler. updateCheckState
 * copies the selector's state into itemView's selected flag, and onClick reads that flag back to
 * decide which way to toggle.
 */
package com.prisario.gallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.PickAddressAlbumActivity;
import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.entity.GroupEntity;

import image.photoedit.photogallery.R;

final class AddressAlbumHolder extends HeaderHolder implements View.OnClickListener, View.OnLongClickListener {
	final AddressAlbumAdapter adapter;
	ImageView checkedView;
	TextView countView;
	GroupEntity group;
	ImageView image;
	TextView titleView;
	TextView extraView;

	AddressAlbumHolder(AddressAlbumAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
		image = (ImageView) view.findViewById(R.id.address_item_image);
		checkedView = (ImageView) view.findViewById(R.id.address_item_checked);
		titleView = (TextView) view.findViewById(R.id.address_item_title);
		countView = (TextView) view.findViewById(R.id.address_item_count);
		extraView = (TextView) view.findViewById(R.id.address_item_extra);
		itemView.setOnClickListener(this);
		itemView.setOnLongClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		if (!adapter.selection.isSelectionMode()) {
			if (adapter.activity instanceof PickAddressAlbumActivity) {
				PickImageActivity.start(adapter.activity, group);
			} else {
				AlbumImageActivity.start(adapter.activity, group);
			}
		} else {
			// v is itemView, whose selected flag updateCheckState copied from the selector.
			// Negating it flips this group: a selected group becomes deselected, and the reverse.
			boolean isSelected = !v.isSelected();
			adapter.selection.updateSelection(group, isSelected);
			adapter.notifyCheckChanged();

		}
	}

	@Override
	public final boolean onLongClick(View v) {
		// A long press starts selection mode with this group checked, unless selection is already
		// on or the host is the picker activity. It returns true in every case, so the press is
		// always consumed.
		if (!(adapter.selection.isSelectionMode() || (adapter.activity instanceof PickAddressAlbumActivity))) {
			adapter.selection.setSelectionMode(true);
			adapter.selection.updateSelection(group, true);
			adapter.notifyCheckChanged();
		}
		return true;
	}

	final void updateCheckState() {
		if (adapter.selection.isSelectionMode()) {
			checkedView.setVisibility(View.VISIBLE);
			itemView.setSelected(adapter.selection.isSelected(group));
			return;
		}
		checkedView.setVisibility(View.GONE);
	}
}
