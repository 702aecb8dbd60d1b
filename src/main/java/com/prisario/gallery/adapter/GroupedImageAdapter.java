/*
 * Shows images grouped under title headers in the GroupedAdapter layout, and a tap on any image
 * returns it from the host activity through GroupImageHolder. setImageGroups replaces the groups
 * and clears the position caches. Each group's getImages list supplies its children in order.
 * Headers carry no select-all control and cells carry no selection marker.
 */
package com.prisario.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.actions.DateFormatUtils;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.imageload.ImageLoader;
import com.prisario.gallery.view.recyclerview.SectionTextProvider;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.List;

public final class GroupedImageAdapter extends GroupedAdapter implements SectionTextProvider {
    /**
     * Package-visible so the holders can reach the activity to load images and set results.
     */
    BaseActivity activity;
    /**
     * Starts empty, so every count is zero before setImageGroups is called.
     */
    private List imageGroups = new ArrayList();

    public GroupedImageAdapter(BaseActivity abstractGalleryActivity) {
        this.activity = abstractGalleryActivity;
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderHolder(ViewGroup viewGroup) {
        return new GroupHeaderHolder(this, this.activity.getLayoutInflater().inflate(R.layout.layout_image_item_header, viewGroup, false));
    }

    @Override
    public final void bindChildHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, List list) {
        GroupImageHolder groupImageHolder = (GroupImageHolder) holder;
        // The child index from resolvePosition indexes straight into the group's image list.
        ImageEntity image = (ImageEntity) ((ImageGroupEntity) this.imageGroups.get(groupPosition)).getImages().get(childPosition);
        // Stored on the holder so its click handler knows which image to return.
        groupImageHolder.image = image;
        ImageLoader.loadImage(groupImageHolder.owner.activity, image, groupImageHolder.thumbnail);
        // The mark and duration label are shown for videos only.
        if (image.isImage()) {
            groupImageHolder.markView.setVisibility(View.GONE);
            return;
        }
        groupImageHolder.timeView.setText(DateFormatUtils.formatDuration(image.getDuration()));
        groupImageHolder.markView.setVisibility(View.VISIBLE);
    }

    public final void setImageGroups(List list) {
        this.imageGroups = list;
        // notifyGroupsChanged, not a plain refresh, drops the cached positions that the new groups
        // would make stale.
        notifyGroupsChanged();
    }

    @Override
    public final RecyclerView.ViewHolder createChildHolder(ViewGroup viewGroup) {
        return new GroupImageHolder(this, this.activity.getLayoutInflater().inflate(R.layout.layout_image_item, viewGroup, false));
    }

    @Override
    public final void bindHeaderHolder(RecyclerView.ViewHolder holder, int groupPosition, List payloads) {
        GroupHeaderHolder groupHeaderHolder = (GroupHeaderHolder) holder;
        // Any payload leaves the header as it is, since a header here has nothing to refresh
        // partially.
        if (payloads == null || payloads.isEmpty()) {
            ImageGroupEntity g = (ImageGroupEntity) this.imageGroups.get(groupPosition);
            groupHeaderHolder.group = g;
            groupHeaderHolder.groupPosition = groupPosition;
            groupHeaderHolder.titleView.setText(g.getName());
        }
    }

    @Override
    public final int getGroupCount() {
        return this.imageGroups.size();
    }

    @Override
    public final int getChildCount(int i) {
        return ((ImageGroupEntity) this.imageGroups.get(i)).getImages().size();
    }

    @Override
    public final String getSectionName(int i) {
        // Takes an adapter position, not a group index, and names the group that holds that
        // position, whether it is a header or a child.
        return ((ImageGroupEntity) this.imageGroups.get(resolvePosition(i)[0])).getName();
    }
}
