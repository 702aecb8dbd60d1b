/*
 * Shows the trash items in a grid of ImageItemHolder cells, with the selection in a GridSelection
 * around a fresh SelectionManager. Outside select mode a tap opens the trash preview at that
 * position. In select mode the preview opens with the tracker, so its check box changes the same
 * selection. A long press enters select mode and selects the pressed item, and the drag layout
 * then toggles items through the same GridSelection.
 */
package adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The trash grid (written for its callers: the class was not in the tree). A tap opens the trash
 * preview; a long press starts the select mode, in which a tap on the check box or a finger drawn
 * across the grid (SlidingSelectLayout) selects, and a tap on a picture opens the preview in
 * select mode.
 */
public class TrashAdapter extends RecyclerView.Adapter<ImageItemHolder> {
    private final BaseGalleryActivity activity;
    /**
     * Replaced, not copied, by setItems; the lambda below reads this field on each call, so it
     * always sees the current list.
     */
    private List<Object> items = new ArrayList<>();
    private final GridSelection selection = new GridSelection(this, new SelectionManager(),
            position -> position >= 0 && position < items.size() ? items.get(position) : null);
    /**
     * Must come after selection, since it reads from it.
     */
    private final SelectionManager tracker = selection.tracker;

    public TrashAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
    }

    public void attach(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        selection.attach(slidingLayout);
    }

    public void setItems(List<Object> items) {
        this.items = items;
        // Selected items missing from the new list are dropped, but only while in select mode.
        if (tracker.isSelectMode()) {
            tracker.retainSelected(items);
        }
        notifyDataSetChanged();
    }

    public List<Object> getItems() {
        return items;
    }

    public SelectionManager getSelectionTracker() {
        return tracker;
    }

    public List<Object> getSelectedItems() {
        return tracker.getSelected();
    }

    /**
     * Starts the select mode with nothing selected.
     */
    public void selectAll() {
        selection.setEditMode(true);
    }

    public void setAllSelected(boolean select) {
        tracker.setSelectedAll(items, select);
    }

    public void clearSelection() {
        tracker.clearSelection();
    }

    public void exitEditMode() {
        selection.setEditMode(false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ImageItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageItemHolder holder = new ImageItemHolder(parent);
        holder.check.setOnClickListener(v -> selection.toggle(holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(v -> {
            // An unchecked cast: every item is treated as an ImageEntity.
            List<ImageEntity> entities = (List) items;
            if (tracker.isSelectMode()) {
                // The position is read at tap time, so a reused cell opens the preview at its
                // current row.
                PhotoPreviewTrashActivity.launchPreviewWithSelector(activity, entities, tracker, holder.getAdapterPosition());
            } else {
                PhotoPreviewTrashActivity.launchPreview(activity, entities, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (!tracker.isSelectMode()) {
                // Entering select mode first makes the toggle land as a selection, and the
                // tracker's change redraws every check box.
                selection.setEditMode(true);
                selection.toggle(holder.getAdapterPosition());
            }
            // Consumes the press, so the tap handler that would open the preview does not also
            // run.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageItemHolder holder, int position) {
        // A full bind: the empty payloads make the cell reload its thumbnail.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull ImageItemHolder holder, int position, @NonNull List<Object> payloads) {
        Object item = items.get(position);
        // The mode and the selected state are read on every bind, so a recycled cell shows this
        // item's check box.
        holder.bind((ImageEntity) item, payloads, tracker.isSelectMode(), tracker.isSelected(item));
    }
}
