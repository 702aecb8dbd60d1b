/*
 * Row view for one album in AlbumListAdapter. It handles navigation clicks, selection toggles and
 * the drag handle that starts a reorder. The group field is set during the adapter's full bind.
 * updateCheckState runs on every bind and shows the drag handle only in selection mode, so a
 * reorder can only be started while selecting.
 */
package com.prisario.gallery.adapter;

import android.view.MotionEvent;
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

final class AlbumListHolder extends HeaderHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
	final AlbumListAdapter adapter;
	ImageView checkedView;
	GroupEntity group;
	ImageView image;
	TextView titleView;
	TextView extraView;
	ImageView dragHandle;

	AlbumListHolder(AlbumListAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
		image = (ImageView) view.findViewById(R.id.album_item_image);
		checkedView = (ImageView) view.findViewById(R.id.album_item_checked);
		titleView = (TextView) view.findViewById(R.id.album_item_title);
		extraView = (TextView) view.findViewById(R.id.album_item_extra);
		dragHandle = (ImageView) view.findViewById(R.id.drag_handle);
		dragHandle.setOnTouchListener(this);
		itemView.setOnClickListener(this);
		itemView.setOnLongClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		if (adapter.selection.isSelectionMode()) {
			// In selection mode, ids 4 and 1 fall through to the final return, so clicking them
			// does nothing.
			if (group.getId() != 4 && group.getId() != 1) {
				// v is the item view, whose selected flag updateCheckState set from the selector,
				// so negating it flips this group.
				adapter.selection.updateSelection(group, !v.isSelected());
				adapter.notifyCheckChanged();
				return;
			}
		} else if (adapter.activity instanceof PickPhotoActivity) {
			if (group.getId() == 4) {
				PickAddressAlbumActivity.startPicker(adapter.activity);
				return;
			} else {
				PickImageActivity.start(adapter.activity, group);
				return;
			}
		} else if (group.getId() == 4) {
			AddressAlbumActivity.start(adapter.activity);
			return;
		} else {
			AlbumImageActivity.start(adapter.activity, group);
			return;
		}
		return;
	}

	@Override
	public final boolean onLongClick(View v) {
		if (adapter.selection.isSelectionMode() || (adapter.activity instanceof PickPhotoActivity)) {
			return true;
		}
		adapter.selection.setSelectionMode(true);
		// Ids 4 and 1 only switch the mode on. Returning false leaves the long press unconsumed,
		// and the click that may follow is ignored by onClick while selecting.
		if (group.getId() == 4 || group.getId() == 1) {
			adapter.notifyCheckChanged();
			return false;
		}
		adapter.selection.updateSelection(group, true);
		adapter.notifyCheckChanged();
		return true;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is handled. It starts the drag on the adapter's ItemTouchHelper unless
		// an item animation is still running. It returns true even then, so the press stays on the
		// handle and does not reach the row's click and long-click listeners.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!adapter.recyclerView.getItemAnimator().isRunning()) {
				adapter.itemTouchHelper.startDrag(this);
			}
			return true;
		}
		return false;
	}

	/**
	 * Runs on every bind, with or without a payload, so a recycled row shows the handle, check
	 * mark and alpha for the current mode.
	 */
	final void updateCheckState() {
		dragHandle.setVisibility(adapter.selection.isSelectionMode() ? View.VISIBLE : View.GONE);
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
