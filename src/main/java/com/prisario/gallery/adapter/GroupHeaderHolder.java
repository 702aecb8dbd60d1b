/*
 * Holds the title view of one group header in GroupedImageAdapter, along with the group and group
 * index that are stored when the header is bound.
 */
package com.prisario.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.entity.ImageGroupEntity;

import image.photoedit.photogallery.R;

final class GroupHeaderHolder extends RecyclerView.ViewHolder {
    final GroupedImageAdapter owner;
    ImageGroupEntity group;
    TextView titleView;
    int groupPosition;

    GroupHeaderHolder(GroupedImageAdapter groupedImageAdapter, View view) {
        super(view);
        this.owner = groupedImageAdapter;
        this.titleView = (TextView) view.findViewById(R.id.item_header_title);
        // The select-all control in the shared header layout is hidden and never shown again by
        // this holder.
        view.findViewById(R.id.select_all_layout).setVisibility(View.GONE);
    }
}
