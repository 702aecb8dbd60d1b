/*
 * Shows the similar-photo groups through GroupedAdapter, which maps flat grid positions to a group
 * and a child; getGroupCount and getChildCount give it the shape of the groups list. Selection is
 * held by a GridSelection around a fresh SelectionManager, so check-box taps, drags and the
 * preview's check box all change the same tracker. imageAt turns a grid position back into a
 * picture, giving null for headers and out-of-range positions, and every tap path goes through it.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.adapter.GroupedAdapter;
import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.SectionTextProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import image.photoedit.photogallery.R;
import select.SelectListener;

/**
 * The grid of the similar-photo groups (written for its callers: the class was not in the tree),
 * each group under its title. In select mode a tap on the check box or a finger drawn across the
 * grid (SlidingSelectLayout) selects, and a tap on a picture opens the screen's preview in select
 * mode.
 */
public class GroupAdapter extends GroupedAdapter implements SectionTextProvider {
    private final BasePreviewActivity activity;
    /**
     * Built in a field initializer with this adapter and imageAt; the tracker field below reads
     * from it, so the two must stay in this order.
     */
    private final GridSelection selection = new GridSelection(this, new SelectionManager(), this::imageAt);
    private final SelectionManager tracker = selection.tracker;
    /**
     * A raw list whose elements are cast to ImageGroupEntity wherever they are read.
     */
    private List groups = new ArrayList();

    public GroupAdapter(BasePreviewActivity activity) {
        this.activity = activity;
    }

    public void attach(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        selection.attach(slidingLayout);
    }

    public void setGroups(List groups) {
        // The caller's list is kept, not copied.
        this.groups = groups;
        if (tracker.isSelectMode()) {
            // In select mode, selected pictures that are no longer shown are dropped, so the
            // selection holds only displayed pictures.
            tracker.retainSelected(getDisplayedImages());
        }
        notifyGroupsChanged();
    }

    public List<ImageEntity> getDisplayedImages() {
        // Builds a new flat list of every group's pictures in display order on each call.
        List<ImageEntity> images = new ArrayList<>();
        for (Object group : groups) {
            images.addAll(((ImageGroupEntity) group).getImages());
        }
        return images;
    }

    public int getSelectableCount() {
        return getTotalCount();
    }

    public SelectionManager getSelectionTracker() {
        return tracker;
    }

    public boolean isGroupHeader(int position) {
        return isHeader(position);
    }

    public void setAllSelected(boolean select) {
        tracker.setSelectedAll(getDisplayedImages(), select);
    }

    public void clearSelection() {
        tracker.clearSelection();
    }

    public void enterEditMode() {
        selection.setEditMode(true);
    }

    public void exitEditMode() {
        selection.setEditMode(false);
    }

    private ImageEntity imageAt(int position) {
        // getAdapterPosition can be -1 once a holder is detached; the range check turns that into
        // null.
        if (position < 0 || position >= getItemCount() || isHeader(position)) {
            return null;
        }
        // The pair is read as the group index, then the index within that group's pictures.
        int[] at = resolvePosition(position);
        return (ImageEntity) ((ImageGroupEntity) groups.get(at[0])).getImages().get(at[1]);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildCount(int group) {
        return ((ImageGroupEntity) groups.get(group)).getImages().size();
    }

    @Override
    public String getSectionName(int position) {
        // With no groups this returns null rather than looking up a group in an empty list.
        return groups.isEmpty() ? null : ((ImageGroupEntity) groups.get(resolvePosition(position)[0])).getName();
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_item_header, parent, false)) {
        };
    }

    @Override
    public void bindHeaderHolder(RecyclerView.ViewHolder holder, int group, List payloads) {
        ((TextView) holder.itemView.findViewById(R.id.item_header_title)).setText(((ImageGroupEntity) groups.get(group)).getName());
    }

    @Override
    public RecyclerView.ViewHolder createChildHolder(ViewGroup parent) {
        ImageItemHolder holder = new ImageItemHolder(parent);
        // The position is read at tap time rather than captured, since the holder is reused across
        // positions.
        holder.check.setOnClickListener(v -> selection.toggle(holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(v -> {
            ImageEntity image = imageAt(holder.getAdapterPosition());
            if (image != null) {
                // The preview gets a listener on the same tracker, so a change there redraws the
                // grid's check boxes.
                activity.openSelectablePreview(image, SelectListener.of(tracker));
            }
        });
        return holder;
    }

    @Override
    public void bindChildHolder(RecyclerView.ViewHolder holder, int group, int child, List payloads) {
        ImageEntity image = (ImageEntity) ((ImageGroupEntity) groups.get(group)).getImages().get(child);
        ((ImageItemHolder) holder).bind(image, payloads == null ? new ArrayList<>() : payloads, tracker.isSelectMode(), tracker.isSelected(image));
    }
}
