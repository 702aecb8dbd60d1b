/*
 * Shows the private area's groups through SectionAdapter's rows, with its own SelectionManager and
 * a GridSelection that connects the drag layout to the same selection. Drag selection is turned on
 * as soon as the layout is attached, so the grid is always selectable.
 */
package adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The private items to choose from (written for its callers: the class was not in the tree): the
 * groups of the private area, each a header row and its items; a tap on an item, or a finger
 * drawn across the grid (SlidingSelectLayout), selects it.
 */
public class PrivacyAdapter extends SectionAdapter {
    /**
     * Field initializers run after the super constructor, so selection already holds the new
     * manager here and both objects share it.
     */
    private final GridSelection gridSelection = new GridSelection(this, selection, this::itemAt);

    public PrivacyAdapter(BaseActivity activity, List groups) {
        super(new SelectionManager());
        // A null list leaves the grid empty until setData is called.
        if (groups != null) {
            setData(groups);
        }
    }

    public void attach(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        gridSelection.attach(slidingLayout);
        slidingLayout.setSelectable(true);
    }

    /**
     * The groups (ImageGroupEntity) to show, flattened into header rows and item rows.
     */
    public void setData(List groups) {
        setGroups(groups);
        // Drops selected items that are no longer in the new rows; the list passed is a separate
        // copy of rows.
        selection.retainSelected(new ArrayList<>(rows));
    }

    /**
     * setData does not redraw, so one of these two calls must follow it.
     */
    public void notifyLoaded() {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public SelectionManager getSelectionTracker() {
        return selection;
    }

    public int indexOf(ImageEntity entity) {
        // The index in rows, titles included, so it matches the grid position; -1 when absent.
        return rows.indexOf(entity);
    }

    public int getSelectableCount() {
        // Counts only items, not titles.
        return items().size();
    }

    public void selectAll(boolean select) {
        selection.setSelectedAll(items(), select);
    }
}
