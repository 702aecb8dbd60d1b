/*
 * Divider row of AlbumListAdapter. A click collapses or expands the bottom section by removing
 * hiddenGroups from the adapter's visibleGroups or adding them back, in place.
 */
package com.prisario.gallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import image.photoedit.photogallery.R;

final class DivideHolder extends HeaderHolder implements View.OnClickListener {
	final AlbumListAdapter adapter;
	ImageView expandIcon;
	TextView countView;

	public DivideHolder(AlbumListAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
		expandIcon = (ImageView) view.findViewById(R.id.divide_expand_icon);
		expandIcon.setSelected(adapter.expanded);
		this.itemView.setOnClickListener(this);
		countView = (TextView) view.findViewById(R.id.hide_album_count);
	}

	@Override
	public final void onClick(View v) {
		// The new state is the inverse of the icon's selected flag. That flag mirrors
		// adapter.expanded from construction and from every bind, so the click flips the current
		// state.
		adapter.expanded = !expandIcon.isSelected();
		expandIcon.setSelected(adapter.expanded);
		if (adapter.expanded) {
			adapter.visibleGroups.addAll(adapter.hiddenGroups);
		} else {
			adapter.visibleGroups.removeAll(adapter.hiddenGroups);
		}
		// Expanding refreshes only the check state through the payload, while collapsing rebinds
		// every row with notifyDataSetChanged().
		if (adapter.expanded) {
			adapter.notifyCheckChanged();
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
