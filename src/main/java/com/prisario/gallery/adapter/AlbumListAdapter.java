/*
 * Shows album groups as a reorderable list, split by a divider row into a top section that is
 * always shown and a bottom section that can be collapsed. allGroups holds the full order.
 * rebuildVisibleList derives two lists from it: visibleGroups, which holds the rows on screen
 * including the divider entry, and hiddenGroups, which holds every group from dividerPosition on.
 * setGroups reads the divider index from SettingsPrefs, and onItemMoved writes it back after each
 * drag. onItemMoved also rebuilds allGroups from the visible order and saves it through DBManager.
 * AlbumListHolder and DivideHolder read and change the package-visible fields directly.
 */
package com.prisario.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.actions.SettingsPrefs;
import com.prisario.gallery.ads.GroupSelector;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.imageload.ImageLoader;
import com.prisario.gallery.view.recyclerview.ItemMoveListener;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class AlbumListAdapter extends HeaderAdapter implements ItemMoveListener {
	BaseActivity activity;
	private LayoutInflater inflater;

	/* all groups */
	private List allGroups;

	/* shown list: top groups, a divider entry, then the bottom groups when expanded */
	List visibleGroups;

	/* groups below the divider (shown when expanded) */
	List hiddenGroups;

	/* divider position index in visible list (before which is top, after which is bottom) */
	private int dividerPosition;

	/* expand/collapse state */
	boolean expanded = true;

	GroupSelector selection;
	ItemTouchHelper itemTouchHelper;
	RecyclerView recyclerView;

	public AlbumListAdapter(BaseActivity activity, ItemTouchHelper itemTouchHelper, RecyclerView recyclerView, GroupSelector selection) {
		allGroups = new ArrayList();
		visibleGroups = new ArrayList();
		hiddenGroups = new ArrayList();
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
		this.selection = selection;
		this.itemTouchHelper = itemTouchHelper;
		this.recyclerView = recyclerView;
	}

	private boolean isValidPosition(int position) {
		return position < getItemCount() && position >= 0;
	}

	final void notifyCheckChanged() {
		notifyItemRangeChanged(0, getItemCount(), "check");
	}

	/**
	 * Example: with five groups a to e and dividerPosition 2, hiddenGroups becomes [c, d, e].
	 * visibleGroups becomes [a, b, divider, c, d, e] when expanded, or [a, b, divider] when
	 * collapsed. If dividerPosition is at or past the end of allGroups, no divider entry is added
	 * and hiddenGroups stays empty.
	 */
	private void rebuildVisibleList() {
		visibleGroups.clear();
		hiddenGroups.clear();

		int i = 0;
		for (int size = allGroups.size(); i < size; i++) {
			List target;
			if (i < dividerPosition) {
				target = visibleGroups;
			} else {
				if (i == dividerPosition) {
					// The placeholder entry is added only to visibleGroups and never to allGroups.
					// Because of this, allGroups indices after the divider are one lower than the
					// matching visible positions.
					visibleGroups.add(new GroupEntity((byte) 0));
				}
				target = hiddenGroups;
			}
			target.add(allGroups.get(i));
		}
		if (expanded) {
			visibleGroups.addAll(hiddenGroups);
		}
	}

	@Override
	public final int getItemViewType(int position) {
		// Only the row at dividerPosition gets type 2, which createItemHolder turns into a
		// DivideHolder. Every other row is type 3, an album row.
		return position == dividerPosition ? 2 : 3;
	}

	@Override
	public final void bindItemHolder(HeaderHolder holder, int position, List payload) {
		if (holder.getItemViewType() == 0) {
			return;
		}
		if (holder instanceof DivideHolder) {
			DivideHolder divideHolder = (DivideHolder) holder;
			divideHolder.expandIcon.setSelected(divideHolder.adapter.expanded);
			divideHolder.countView.setText("(" + divideHolder.adapter.hiddenGroups.size() + ")");
			divideHolder.countView.setVisibility(divideHolder.adapter.expanded ? View.GONE : View.VISIBLE);
			return;
		}
		AlbumListHolder albumListHolder = (AlbumListHolder) holder;
		// With a payload only the check overlay is refreshed. updateCheckState runs in both cases,
		// so the drag handle and check mark always match the selector.
		boolean isEmptyPayload = payload == null || payload.isEmpty();
		if (isEmptyPayload) {
			GroupEntity groupEntity = (GroupEntity) visibleGroups.get(position);
			ImageLoader.loadGroupCover(albumListHolder.adapter.activity, groupEntity, albumListHolder.image);
			albumListHolder.extraView.setText(albumListHolder.adapter.activity.getResources().getQuantityString(R.plurals.item_count, groupEntity.getCount(), groupEntity.getCount()));
			albumListHolder.titleView.setText("" + groupEntity.getBucketName());
			albumListHolder.group = groupEntity;
		}
		albumListHolder.updateCheckState();
	}

	public final void setGroups(List groups) {
		SettingsPrefs.getInstance();
		dividerPosition = SettingsPrefs.getAlbumListDivide();
		// The list is kept, not copied. onItemMoved clears and refills it, so the caller's list
		// object changes too.
		this.allGroups = groups;
		rebuildVisibleList();
		notifyDataSetChanged();
	}

	@Override
	public final long getItemId(int position) {
		return (long) position;
	}

	@Override
	public final HeaderHolder createItemHolder(ViewGroup parent, int viewType) {
		if (viewType == 2) {
	        return new DivideHolder(this, inflater.inflate(R.layout.layout_album_list_divide_item, parent, false));
		}
		return new AlbumListHolder(this, inflater.inflate(R.layout.layout_album_list_item, parent, false));
	}

	@Override
	public final void onItemMoved(int fromPosition, int toPosition) {
		if (visibleGroups != null && isValidPosition(fromPosition) && isValidPosition(toPosition)) {
			// When the target row has id 6, dividerPosition shifts. Dragging down onto it lowers
			// dividerPosition by one; dragging up raises it by one. For example, with
			// dividerPosition 2, dragging row 1 onto row 2 swaps the two rows and sets
			// dividerPosition to 1.
			if (((GroupEntity) visibleGroups.get(toPosition)).getId() == 6) {
				if (toPosition > fromPosition) {
					dividerPosition--;
					// While collapsed, the list is expanded and rebuilt from allGroups, which is
					// still unchanged, using the new divider. For example, allGroups [a, b, c]
					// with divider 2, dragging b down, gives divider 1 and visible [a, divider, b,
					// c].
					if (!expanded) {
						Collections.swap(visibleGroups, fromPosition, toPosition);
						expanded = true;
						rebuildVisibleList();
						notifyCheckChanged();
						DBManager.getInstance().saveAlbums(allGroups);
						SettingsPrefs.getInstance();
						SettingsPrefs.setAlbumListDivide(dividerPosition);
						return;
					}
				} else {
					dividerPosition++;
				}
			}
			Collections.swap(visibleGroups, fromPosition, toPosition);
			// A collapsed visibleGroups lacks the hidden groups, so they are appended to recover
			// the full order before allGroups is refilled.
			List tempVisible = new ArrayList(visibleGroups);
			if (!expanded) {
				tempVisible.addAll(hiddenGroups);
			}
			allGroups.clear();
			hiddenGroups.clear();
			int size = tempVisible.size();
			// Every index except the divider's goes back into allGroups, and the indices after it
			// also go into hiddenGroups. For example, expanded [a, b, divider, d, c] with divider
			// 2 gives allGroups [a, b, d, c] and hiddenGroups [d, c].
			for (int i = 0; i < size; i++) {
				if (i != dividerPosition) {
					if (i > dividerPosition) {
						hiddenGroups.add(tempVisible.get(i));
					}
					allGroups.add(tempVisible.get(i));
				}
			}
			DBManager.getInstance().saveAlbums(allGroups);
			SettingsPrefs.getInstance();
			SettingsPrefs.setAlbumListDivide(dividerPosition);
		}
	}

	@Override
	public final int getDataCount() {
		return visibleGroups != null ? visibleGroups.size() : 0;
	}

	public final List getAllGroups() {
		return allGroups;
	}

	/**
	 * Counts the groups whose id is not 1, 4 or 6. For example, 8 groups with one of each of those
	 * ids give 5.
	 */
	public final int getNormalCount() {
		if (allGroups == null) {
			return 0;
		}
		int count = 0;
		Iterator it = new ArrayList(allGroups).iterator();
		while (it.hasNext()) {
			GroupEntity group = (GroupEntity) it.next();
			if (group.getId() == 1 || group.getId() == 4 || group.getId() == 6) {
				count++;
			}
		}
		return allGroups.size() - count;
	}
}
