/*
 * Binds album groups into a grid whose position 0 is a header row of view type 0, and lets the
 * user drag albums to reorder them. Selection state lives in a GroupSelector passed in by the
 * caller, so the caller decides whether other adapters see the same selection. AlbumGridHolder
 * changes that selection and calls notifyCheckChanged. The "check" payload then makes
 * bindItemHolder refresh only the check overlay. Reorders arrive through onItemMoved, which edits
 * the groups list in place and saves it through DBManager.
 */
package com.prisario.gallery.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prisario.gallery.ads.GroupSelector;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.imageload.ImageLoader;
import com.prisario.gallery.view.recyclerview.ItemMoveListener;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AlbumGridAdapter extends HeaderAdapter implements ItemMoveListener {
	BaseActivity activity;
	private LayoutInflater inflater;
	private List groups;
	GroupSelector selection;

	public AlbumGridAdapter(BaseActivity activity, GroupSelector selection) {
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
		this.selection = selection;
	}

	/**
	 * Rejects position 0, which is the header, and anything past the last row. For example, with 4
	 * rows only positions 1 to 3 pass.
	 */
	private boolean isValidPosition(int position) {
		return position < getItemCount() && position > 0;
	}

	final void notifyCheckChanged() {
		notifyItemRangeChanged(0, getItemCount(), "check");
	}

	@Override
	public final int getItemViewType(int position) {
		// Position 0 gets type 0, which bindItemHolder skips. Every other row is type 2, an album
		// cell.
		return position == 0 ? 0 : 2;
	}

	@Override
	public final void bindItemHolder(HeaderHolder holder, int position, List payload) {
		if (holder.getItemViewType() != 0) {
			AlbumGridHolder albumGridHolder = (AlbumGridHolder) holder;
			if (!(payload == null || payload.isEmpty())) {
				albumGridHolder.updateCheckState();
				return;
			}
			GroupEntity groupEntity = (GroupEntity) groups.get(position);
			ImageLoader.loadGroupCover(albumGridHolder.adapter.activity, groupEntity, albumGridHolder.image);
			albumGridHolder.extraView.setText("(" + groupEntity.getCount() + ")");
			albumGridHolder.titleView.setText("" + groupEntity.getBucketName());
			albumGridHolder.group = groupEntity;
			albumGridHolder.updateCheckState();
		}
	}

	public final void setGroups(List groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public final long getItemId(int position) {
		return (long) position;
	}

	@Override
	public final HeaderHolder createItemHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent means the layout_ attributes on the item layout's root are
		// not applied.
		return new AlbumGridHolder(this, inflater.inflate(R.layout.layout_album_grid_item, null));
	}

	@Override
	public final void onItemMoved(int fromPosition, int toPosition) {
		// The positions are the grid's, the header at 0, so drags onto or out of positions that are
		// not albums are ignored; the album moves as the grid shows it (notifyItemMoved).
		if (groups != null && isValidPosition(fromPosition) && isValidPosition(toPosition)) {
			// Grid positions are shifted down by one to index groups. For example, dragging from 3
			// to 1 removes groups[2] and reinserts it at index 0, pushing the groups in between
			// one place later.
			groups.add(toPosition - 1, groups.remove(fromPosition - 1));
			// The order is saved on every step, after the header strip's five albums (loadData).
			DBManager.getInstance().saveAlbums(groups, 5);
		}
	}

	@Override
	public final int getDataCount() {
		return groups != null ? groups.size() : 0;
	}

	public final void refresh() {
		notifyCheckChanged();
	}

	public final List getGroups() {
		return groups;
	}

	/**
	 * Counts the groups whose id is neither 1 nor 4, iterating over a copy of the list. For
	 * example, 10 groups that include one with id 1 and one with id 4 give 8.
	 */
	public final int getNormalCount() {
		if (groups == null) {
			return 0;
		}
		int count = 0;
		Iterator it = new ArrayList(groups).iterator();
		while (it.hasNext()) {
			GroupEntity group = (GroupEntity) it.next();
			if (group.getId() == 1 || group.getId() == 4) {
				count++;
			}
		}
		return groups.size() - count;
	}
}
