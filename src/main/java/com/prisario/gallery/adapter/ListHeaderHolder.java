/*
 * Holds one section header of ImageListAdapter: a title plus a select-all toggle that is visible
 * only in selection mode. bindHeaderHolder sets group before it calls updateSelectAll, and both
 * that method and the click handler read the group's images.
 */
package com.prisario.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageGroupEntity;

import image.photoedit.photogallery.R;

final class ListHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageGroupEntity group;
    TextView titleView;
    TextView selectAllText;
    View selectAllLayout;
    int groupPosition;
    final ImageListAdapter owner;

    ListHeaderHolder(ImageListAdapter imageListAdapter, View view) {
        super(view);
        this.owner = imageListAdapter;
        this.titleView = (TextView) view.findViewById(R.id.item_header_title);
        this.selectAllText = (TextView) view.findViewById(R.id.select_all);
        this.selectAllLayout = view.findViewById(R.id.select_all_layout);
        this.selectAllText.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // The toggle's selected state mirrors whether the whole group is selected, so a click on a
        // fully selected group deselects all its images and any other click selects them all.
        boolean z = !view.isSelected();
        this.owner.selection.setSelectedAll(this.group.getImages(), z);
        view.setSelected(z);
        // Every row is rebound so the group's cells and this label follow the new state.
        this.owner.notifySelectionChanged();
    }

    final void updateSelectAll() {
        if (this.owner.selection.isSelectMode()) {
            this.selectAllLayout.setVisibility(View.VISIBLE);
            boolean isAllSelected = this.owner.selection.isAllSelected(this.group.getImages());
            this.selectAllText.setSelected(isAllSelected);
            TextView textView = this.selectAllText;
            BaseActivity imageActivity = this.owner.activity;
            // Example: with every image of the group selected, the label reads the deselect string
            // and the toggle shows as selected.
            int i = isAllSelected ? R.string.deselect : R.string.select;
            textView.setText(imageActivity.getString(i));
            return;
        }
        this.selectAllLayout.setVisibility(View.GONE);
    }
}
