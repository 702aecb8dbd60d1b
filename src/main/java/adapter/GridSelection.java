/*
 * Ties a grid adapter to a SelectionManager and a SlidingSelectLayout. Each selection change
 * notifies every row with the "check" payload, so cells update only their check boxes. The layout
 * reports each item the finger passes through onItemToggled, which flips it through the itemAt
 * function the adapter supplies. attach must be called before setEditMode, which uses the layout
 * without a null check.
 */
package adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.function.IntFunction;

/**
 * The selection of a selectable grid (GroupAdapter, TrashAdapter, PrivacyAdapter): its
 * SelectionManager, whose changes redraw the grid's check boxes, the select mode, and the finger
 * drawn across the grid (SlidingSelectLayout), which selects or deselects each item it passes.
 */
final class GridSelection implements SlidingSelectLayout.SelectionListener {
    final SelectionManager tracker;
    private final RecyclerView.Adapter<?> adapter;
    /** The item at a position; null for a title row. */
    private final IntFunction<Object> itemAt;
    private SlidingSelectLayout slidingLayout;

    GridSelection(RecyclerView.Adapter<?> adapter, SelectionManager tracker, IntFunction<Object> itemAt) {
        this.adapter = adapter;
        this.tracker = tracker;
        this.itemAt = itemAt;
        // Any change in the selection, whatever its count, redraws all rows.
        tracker.addListener(count -> redraw());
    }

    void attach(SlidingSelectLayout slidingLayout) {
        this.slidingLayout = slidingLayout;
        slidingLayout.setSelectionListener(this);
    }

    private void redraw() {
        // The "check" payload makes ImageItemHolder.bind skip the thumbnail reload and update only
        // the check box.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "check");
    }

    void setEditMode(boolean edit) {
        tracker.setSelectMode(edit);
        slidingLayout.setSelectable(edit);
        redraw();
    }

    void toggle(int position) {
        Object item = itemAt.apply(position);
        if (item != null) {
            // A null item, from a title row or a position such as -1 from a detached holder, is
            // ignored.
            tracker.setSelected(item, !tracker.isSelected(item));
        }
    }

    @Override
    public void onRangeSelected(int start, int end) {
    }

    @Override
    public void onItemToggled(int position) {
        toggle(position);
    }

    @Override
    public void onItemPressed(int position) {
    }

    @Override
    public void onSelectionEnd() {
    }
}
