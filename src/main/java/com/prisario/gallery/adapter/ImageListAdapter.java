/*
 * Shows a group's images in sections, each a header followed by its images, with a selection mode
 * held by a SelectionManager. Holders read the shared selection state. The adapter refreshes them
 * through notifySelectionChanged, which rebinds every row with a "check" payload so headers update
 * their select-all control and cells update their select marker without reloading thumbnails.
 * setImageGroups replaces the sections and, in selection mode, passes the new flat image list to
 * the manager's retainSelected.
 */
package com.prisario.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.SectionTextProvider;

import image.photoedit.photogallery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器
 * <pre>
 *      结构如下: 图集 -> 图片列表, 包含图集下的所有图片, 它的数组结构如下
 *          [ {图集Item}, {图片1}, {图片2}, ......, {图集Item}, [图片1}, ......
 *           ]
 * </pre>
 */
public final class ImageListAdapter extends GroupedAdapter implements SectionTextProvider {

    /**
     * The group passed in by the caller; it is handed on when a cell opens the preview outside
     * selection mode.
     */
    GroupEntity group;
    BaseActivity activity;
    /**
     * Shared by all holders, which read and change it directly.
     */
    SelectionManager selection;
    private List imageGroups = new ArrayList();
    private LayoutInflater inflater;

    public ImageListAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
        this.group = group;
        this.selection = new SelectionManager();
    }

    public final void setImageGroups(List list) {
        this.imageGroups = list;
        if (this.selection.isSelectMode()) {
            // Runs against the new flat list before the cached positions are cleared.
            this.selection.retainSelected(getAllImages());
        }
        notifyGroupsChanged();
    }

    public final List getAllImages() {
        // Flattens the sections in group order, so an image's index here is its index in the
        // preview list; the capacity comes from the child total.
        List arrayList = new ArrayList(getTotalCount());
        for (int i = 0; i < this.imageGroups.size(); i++) {
            arrayList.addAll(((ImageGroupEntity) this.imageGroups.get(i)).getImages());
        }
        return arrayList;
    }

    public final int getUnmarkedCount() {
        int i = 0;
        for (ImageEntity image : (List<ImageEntity>) getAllImages()) {
            // Counts entries whose isImage() is false; getMarkedCount below counts the rest, so
            // the two add up to getTotalCount.
            if (!image.isImage()) {
                i++;
            }
        }
        return i;
    }

    public final int getMarkedCount() {
        int i = 0;
        for (ImageEntity image : (List<ImageEntity>) getAllImages()) {
            if (image.isImage()) {
                i++;
            }
        }
        return i;
    }

    public final void setSelectionMode(boolean z) {
        // Selection mode is switched on either way; true then selects every image in the adapter
        // and false empties the selection.
        if (!this.selection.isSelectMode()) {
            this.selection.setSelectMode(true);
        }
        if (z) {
            this.selection.replaceSelected(getAllImages());
        } else {
            this.selection.clearSelection();
        }
        notifySelectionChanged();
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderHolder(ViewGroup viewGroup) {
        return new ListHeaderHolder(this, this.inflater.inflate(R.layout.layout_image_item_header, viewGroup, false));
    }

    @Override
    public final RecyclerView.ViewHolder createChildHolder(ViewGroup viewGroup) {
        return new SelectableImageHolder(this, this.inflater.inflate(R.layout.layout_image_item, viewGroup, false));
    }

    @Override
    public final void bindHeaderHolder(RecyclerView.ViewHolder holder, int i, List list) {
        ListHeaderHolder holder1 = (ListHeaderHolder) holder;
        // A full bind sets the group and title; a payload bind refreshes only the select-all
        // control.
        if (list == null || list.isEmpty()) {
            holder1.group = (ImageGroupEntity) imageGroups.get(i);
            holder1.groupPosition = i;
            holder1.titleView.setText(holder1.group.getName());
            holder1.updateSelectAll();
            return;
        }
        holder1.updateSelectAll();
    }

    @Override
    public final void bindChildHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, List list) {
        SelectableImageHolder selectableImageHolder = (SelectableImageHolder) holder;
        // Same split as for headers: a payload bind skips reloading the thumbnail.
        if (list == null || list.isEmpty()) {
            selectableImageHolder.bind((ImageEntity) ((ImageGroupEntity) this.imageGroups.get(groupPosition)).getImages().get(childPosition), childPosition);
            return;
        }
        selectableImageHolder.updateSelectState();
    }

    public final void notifySelectionChanged() {
        // Sends the "check" payload over getItemCount() items starting at position 0, giving a
        // partial rebind of every row.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public final int getGroupCount() {
        return this.imageGroups.size();
    }

    @Override
    public final int getChildCount(int groupPosition) {
        return ((ImageGroupEntity) this.imageGroups.get(groupPosition)).getImages().size();
    }

    @Override
    public final String getSectionName(int groupPosition) {
        // Takes an adapter position and returns the name of the group that contains it.
        return ((ImageGroupEntity) this.imageGroups.get(resolvePosition(groupPosition)[0])).getName();
    }

    public final void cancelSelection() {
        // Leaves selection mode and rebinds every row so select markers and select-all controls
        // hide.
        this.selection.setSelectMode(false);
        notifySelectionChanged();
    }

    public final SelectionManager getSelection() {
        return this.selection;
    }

    public final void selectAll() {
        // Turns selection mode on and rebinds every row; which images are selected is left to the
        // manager.
        this.selection.setSelectMode(true);
        notifySelectionChanged();
    }

}
