/*
 * Fills a list of group rows from a list of GroupEntity objects. Each row shows a cover thumbnail,
 * the group's name and a pluralised item count. setGroups replaces the list and refreshes, and
 * until it is first called the adapter reports no rows. Rows are reused through a GroupViewHolder
 * stored as the view's tag, and the row whose bucket id equals the value given to
 * setSelectedGroupId is drawn faded.
 */
package com.prisario.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.imageload.ImageLoader;
import com.prisario.gallery.entity.GroupEntity;

import image.photoedit.photogallery.R;

import java.util.List;

public final class GroupAdapter extends BaseAdapter {
    private List groups;
    /**
     * Zero means no group is marked; any other value is compared with each group's bucket id in
     * getView.
     */
    private int selectedGroupId = 0;
    private LayoutInflater inflater;
    private BaseActivity activity;

    public GroupAdapter(BaseActivity abstractGalleryActivity) {
        this.activity = abstractGalleryActivity;
        this.inflater = LayoutInflater.from(abstractGalleryActivity);
    }

    public final GroupEntity getGroup(int i) {
        return (GroupEntity) this.groups.get(i);
    }

    public final void setGroups(List list) {
        this.groups = list;
        notifyDataSetChanged();
    }

    public final void setSelectedGroupId(int i) {
        this.selectedGroupId = i;
    }

    @Override
    public final int getCount() {
        // A null list, before setGroups is first called, counts as zero rows so the list stays
        // empty instead of failing.
        return this.groups == null ? 0 : this.groups.size();
    }

    @Override
    public final Object getItem(int i) {
        return getGroup(i);
    }

    @Override
    public final long getItemId(int i) {
        // Ids follow row positions, so the same id can name a different group after setGroups.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        // A new row is inflated and its child views are looked up once; a recycled row gets the
        // same holder back from its tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.activity_move_item, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.thumbnail = (ImageView) view.findViewById(R.id.move_item_image);
            groupViewHolder.markView = (ImageView) view.findViewById(R.id.move_item_mark);
            groupViewHolder.nameView = (TextView) view.findViewById(R.id.move_item_name);
            groupViewHolder.sizeView = (TextView) view.findViewById(R.id.move_item_size);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        GroupEntity group = (GroupEntity) this.groups.get(i);
        // With selectedGroupId 7, the group whose bucket id is 7 is drawn at 0.3 alpha and every
        // other group at full opacity; with 0 every row is opaque. The other rows are set back to
        // 1.0 because a recycled view keeps the alpha from its previous group.
        view.setAlpha(this.selectedGroupId != 0 && this.selectedGroupId == group.getBucketId() ? 0.3f : 1.0f);
        groupViewHolder.nameView.setText(group.getBucketName());
        ImageLoader.loadGroupCover(this.activity, group, groupViewHolder.thumbnail);
        // The count is passed as a format argument to the item_count plural.
        groupViewHolder.sizeView.setText(this.activity.getResources().getQuantityString(R.plurals.item_count, group.getCount(), new Object[]{Integer.valueOf(group.getCount())}));
        return view;
    }
}
