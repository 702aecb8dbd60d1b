/*
 * Binds a list of album groups into a RecyclerView and runs a multi-select mode through a
 * GroupSelector that this adapter creates and owns. AddressAlbumHolder reads the adapter's
 * activity and selection fields and calls notifyCheckChanged. The adapter in turn calls the
 * holder's updateCheckState. Every selection change goes out as a "check" payload, and
 * bindItemHolder answers it by refreshing only the check overlay instead of reloading the cover
 * and texts.
 */
package com.prisario.gallery.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prisario.gallery.actions.DateFormatUtils;
import com.prisario.gallery.ads.GroupSelector;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.imageload.ImageLoader;

import image.photoedit.photogallery.R;

import java.util.List;

public final class AddressAlbumAdapter extends HeaderAdapter {
	BaseActivity activity;
	private LayoutInflater inflater;
	private List groups;
	GroupSelector selection;

	public AddressAlbumAdapter(BaseActivity activity) {
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
		selection = new GroupSelector();
	}

	/**
	 * Re-sends every row with the "check" payload. bindItemHolder treats any non-empty payload as
	 * a check-state-only refresh, so covers are not loaded again.
	 */
	final void notifyCheckChanged() {
		notifyItemRangeChanged(0, getItemCount(), "check");
	}

	@Override
	public final void bindItemHolder(HeaderHolder holder, int position, List payload) {
		AddressAlbumHolder addressAlbumHolder = (AddressAlbumHolder) holder;
		if (!(payload == null || payload.isEmpty())) {
			addressAlbumHolder.updateCheckState();
			return;
		}
		GroupEntity groupEntity = (GroupEntity) groups.get(position);
		ImageLoader.loadGroupCover(addressAlbumHolder.adapter.activity, groupEntity, addressAlbumHolder.image);
		addressAlbumHolder.countView.setText("(" + groupEntity.getCount() + ")");
		addressAlbumHolder.titleView.setText("" + groupEntity.getBucketName());
		addressAlbumHolder.extraView.setText(DateFormatUtils.formatDate(groupEntity.getLastModify()));
		addressAlbumHolder.group = groupEntity;
		addressAlbumHolder.updateCheckState();
	}

	public final void setGroups(List groups) {
		this.groups = groups;
		if (selection.isSelectionMode()) {
			selection.retainSelected(this.groups);
		}
		notifyDataSetChanged();
	}

	/**
	 * Ids are the positions themselves, so an id belongs to a slot, not to a group.
	 */
	@Override
	public final long getItemId(int position) {
		return (long) position;
	}

	@Override
	public final HeaderHolder createItemHolder(ViewGroup parent, int viewType) {
		return new AddressAlbumHolder(this, inflater.inflate(R.layout.activity_address_album_item, parent, false));
	}

	/**
	 * Switches selection mode on if it is off. With select true, replaceSelection gets all groups;
	 * with false, the selection is cleared. Neither case turns the mode off; only
	 * exitSelectionMode does that.
	 */
	public final void setSelectionMode(boolean select) {
		if (!selection.isSelectionMode()) {
			selection.setSelectionMode(true);
		}
		if (!select) {
			selection.clearSelection();
		} else {
			selection.replaceSelection(groups);
		}
		notifyCheckChanged();
	}

	@Override
	public final int getDataCount() {
		// Before setGroups has been called, groups is null and the adapter reports zero rows.
		return groups != null ? groups.size() : 0;
	}

	public final void exitSelectionMode() {
		selection.setSelectionMode(false);
		notifyCheckChanged();
	}

	public final GroupSelector getSelection() {
		return selection;
	}

	public final void enterSelectionMode() {
		selection.setSelectionMode(true);
		notifyCheckChanged();
	}

	public final List getGroups() {
		return groups;
	}
}
