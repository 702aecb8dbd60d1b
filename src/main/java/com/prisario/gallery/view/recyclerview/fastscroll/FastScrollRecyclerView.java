/*
 * Extends RecyclerView with a fast-scroll thumb that a FastScroller draws over the list, plus an
 * indicator that jumps to one end. updateThumbPosition maps the current scroll offset onto the
 * track, and getSectionName maps a track fraction back to a scroll position and a section label.
 * When the adapter implements ItemHeightGetter, offsets come from item heights summed row by row
 * and cached in positionOffsets and itemHeights. Otherwise every row is taken to be as tall as one
 * on-screen child. AdapterObserver and configuration changes clear both caches so the offsets are
 * rebuilt.
 */
package com.prisario.gallery.view.recyclerview.fastscroll;

import com.prisario.gallery.actions.SettingsPrefs;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.PanelGetter;

import adapter.ItemHeightGetter;
import p6.SlideConfig;
import decoration.SectionDecoration;
import image.photoedit.photogallery.R;
import util.RtlUtil;

public class FastScrollRecyclerView extends RecyclerView {
    private boolean fastScrollEnabled;
    /**
     * Enables the jump indicator through setReversed; together with SettingsPrefs.isPicReverse()
     * it also picks which end the indicator jumps to.
     */
    private boolean reversed;

    /**
     * Scroll offset from the content top for each adapter position, filled by
     * getScrollOffsetForPosition.
     */
    private final SparseIntArray positionOffsets;
    /**
     * Keyed by measureItemHeight's last argument. Every caller passes the item view type there, so
     * one height is kept per view type.
     */
    private final SparseIntArray itemHeights;

    /**
     * Space trimmed from the top and bottom of the thumb track, read from attributes as plain
     * ints.
     */
    private int topOffset;
    private int bottomOffset;

    private final FastScroller fastScroller;
    private final AdapterObserver adapterObserver;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Defaults when attributes are absent: fast scroll on, reversed on, no track offsets.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FastScrollRecyclerView, defStyle, 0);
        try {
            fastScrollEnabled = ta.getBoolean(R.styleable.FastScrollRecyclerView_fastScrollEnabled, true);
            reversed = ta.getBoolean(R.styleable.FastScrollRecyclerView_reversed, true);

            topOffset = ta.getInt(R.styleable.FastScrollRecyclerView_topOffset, 0);
            bottomOffset = ta.getInt(R.styleable.FastScrollRecyclerView_bottomOffset, 0);
        } finally {
            ta.recycle();
        }
        fastScroller = new FastScroller(context, this, attrs);
        setReversed(reversed);

        adapterObserver = new AdapterObserver();
        positionOffsets = new SparseIntArray();
        itemHeights = new SparseIntArray();

        // The built-in scrollbar is hidden so only the fast-scroll thumb shows.
        setVerticalScrollBarEnabled(false);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);

        // The thumb is repositioned and drawn over the list only while scrolling, while dragging,
        // or while still visible with alpha above zero.
        if (fastScrollEnabled && (getScrollState() != RecyclerView.SCROLL_STATE_IDLE || fastScroller.isDragging() || fastScroller.getAlpha() > 0)) {
            updateThumbPosition();
            fastScroller.draw(c);
        }

    }

    public boolean isThumbPress() {
        return fastScroller != null && fastScroller.isDragging();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        clearCaches();
    }

    /**
     * Set by a press on the indicator; onTouchEvent then consumes the rest of that gesture until
     * UP or CANCEL.
     */
    private boolean scrollingByThumb = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (fastScroller.isIndicatorHit((int) ev.getX(), (int) ev.getY())) {
                scrollingByThumb = true;
                // Jumps to the last item only when both this view and the setting are reversed,
                // otherwise to the first. Returning true routes the gesture to onTouchEvent.
                boolean start = reversed && SettingsPrefs.isPicReverse();
                scrollToPosition(start ? getAdapter().getItemCount() - 1 : 0);
                return true;
            } else if (fastScroller.isThumbHit((int) ev.getX(), (int) ev.getY())) {
                // A press on the thumb is forwarded so FastScroller can begin its drag, and the
                // RecyclerView still sees the event.
                fastScroller.onTouchEvent(ev);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (fastScroller.isDragging()) {
                fastScroller.onTouchEvent(ev);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The indicator is placed from the measured size after each layout pass.
        fastScroller.setIndicatorPosition(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        if (scrollingByThumb) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                scrollingByThumb = false;
            }
            return true;
        }
        // During a thumb drag, every event goes to FastScroller instead of list scrolling.
        if (fastScroller.isDragging()) {
            fastScroller.onTouchEvent(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Moves the cache-clearing observer from the old adapter to the new one, so data changes
        // in the current adapter reset the caches.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(adapterObserver);
        }

        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }

        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        // A horizontal LinearLayoutManager, including a horizontal GridLayoutManager, turns fast
        // scroll off; a later vertical manager does not turn it back on.
        if (layout instanceof LinearLayoutManager) {
            if (((LinearLayoutManager) layout).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                setFastScrollEnabled(false);
            }
        }

        super.setLayoutManager(layout);
    }

    private int getTotalScrollHeight() {
        // The offset of position itemCount is the end of the last item, that is, the total content
        // height.
        int totalScrollHeight = getScrollOffsetForPosition(getAdapter().getItemCount());
        return totalScrollHeight;
    }

    /**
     * returns the distance (in pixels) of the position from the top of the recycler view
     *
     * @param position the position for which to find the scroll distance
     * @return distance that the RecyclerView would need to scroll from the top to bring position to the top of the screen
     */
    private int getScrollOffsetForPosition(int position) {
        if (!(getAdapter() instanceof ItemHeightGetter)) {
            throw new IllegalStateException("calculateScrollDistanceToPosition() should only be called where the RecyclerView.Adapter is an instance of ItemHeightGetter");
        }

        // A cached offset is returned directly; otherwise the walk below also caches every offset
        // before position.
        if (positionOffsets.indexOfKey(position) >= 0) {
            return positionOffsets.get(position);
        }

        ItemHeightGetter heightGetter = (ItemHeightGetter) getAdapter();
        int scrollOffset = 0;
        GridLayoutManager gridLayoutManager = null;
        int spanCount = 1;
        if (getLayoutManager() instanceof GridLayoutManager) {
            gridLayoutManager = (GridLayoutManager) getLayoutManager();
            spanCount = gridLayoutManager.getSpanCount();
        }
        // group sums span sizes in the current row. In a grid, measuredLineHeight stays 0 until
        // the final item, so each row adds a single height.
        int group = 0;
        int measuredLineHeight = 0;
        for (int i = 0; i < position; i++) {
            positionOffsets.put(i, scrollOffset);

            int viewType = getAdapter().getItemViewType(i);

            if (gridLayoutManager != null) {
                int position1 = gridLayoutManager.getSpanSizeLookup().getSpanSize(i);
                if (i != getAdapter().getItemCount() - 1) {
                    int position2 = gridLayoutManager.getSpanSizeLookup().getSpanSize(i + 1);
                    group += position1;
                    // a row ends when it is full or the next item no longer fits in it
                    if (group == spanCount || (group + position2) > spanCount) {
                        // A row adds the height of its closing item. With 3 spans, items of span
                        // 1, 1, 1 close the row at the third. A span-1 item followed by a span-3
                        // item closes after one item, because 1 + 3 > 3.
                        scrollOffset += measureItemHeight(heightGetter, findViewHolderForAdapterPosition(i), viewType);
                        group = 0;
                    }
                } else {
                    // The final item has no next item, so its height is added on its own below.
                    measuredLineHeight = measureItemHeight(heightGetter, findViewHolderForAdapterPosition(i), viewType);
                }
            } else {
                measuredLineHeight = measureItemHeight(heightGetter, findViewHolderForAdapterPosition(i), viewType);
            }
            scrollOffset += measuredLineHeight;
        }
        positionOffsets.put(position, scrollOffset);
        return scrollOffset;
    }

    /**
     * @param proportionalFactor any real number
     * @return the position an item (approximately) within proportionalFactor of the way through the list measured by
     * total pixels from top. A factor of 0 would return the beginning of the first item; 0.5 half way through all items;
     * and 1 the end of the last item.
     */
    private float getPositionForFraction(float proportionalFactor) {
        if (getAdapter() instanceof ItemHeightGetter) {
            ItemHeightGetter heightGetter = (ItemHeightGetter) getAdapter();
            // The target is the fraction of the total height. The scan returns the item whose
            // [top, bottom) span holds it, with the last item's bottom included so a fraction of 1
            // still matches.
            int scrollOffset = (int) (getTotalScrollHeight() * proportionalFactor);
            for (int i = 0; i < getAdapter().getItemCount(); i++) {
                int top = getScrollOffsetForPosition(i);
                int bottom = top + measureItemHeight(heightGetter, findViewHolderForAdapterPosition(i), getAdapter().getItemViewType(i));

                if (i == getAdapter().getItemCount() - 1) {
                    if (scrollOffset >= top && scrollOffset <= bottom) {
                        return i;
                    }
                } else if (scrollOffset >= top && scrollOffset < bottom) {
                    return i;
                }
            }
            // Falls back to scaling the item count when no span matches, as is also done without
            // height data; with no adapter the fraction itself is returned.
            return proportionalFactor * getAdapter().getItemCount();
        } else if (getAdapter() == null) {
            return proportionalFactor;
        } else {
            return getAdapter().getItemCount() * proportionalFactor;
        }
    }

    private int getPositionForOffset(int scrollOffset) {
        if (!(getAdapter() instanceof ItemHeightGetter)) {
            throw new IllegalStateException("findMeasureAdapterFirstVisiblePosition() should only be called where the RecyclerView.Adapter is an instance of ItemHeightGetter");
        }

        ItemHeightGetter heightGetter = (ItemHeightGetter) getAdapter();
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            int top = getScrollOffsetForPosition(i);
            int bottom = top + measureItemHeight(heightGetter, findViewHolderForAdapterPosition(i), getAdapter().getItemViewType(i));

            if (i == getAdapter().getItemCount() - 1) {
                if (scrollOffset >= top && scrollOffset <= bottom) {
                    return i;
                }
            } else if (scrollOffset >= top && scrollOffset < bottom) {
                return i;
            }
        }

        // Returns 0 when the offset lies outside every item span.
        return 0;
    }

    /**
     * Returns a cached height when it is positive, and takes the adapter's height for an
     * off-screen item with a null holder. An on-screen item adds its top and bottom decoration
     * insets, less the section header height when they exceed it. A non-positive result falls back
     * to the adapter.
     */
    private int measureItemHeight(ItemHeightGetter heightGetter, RecyclerView.ViewHolder holder, int position) {
        int height = itemHeights.get(position);
        if (height > 0) {
            return height;
        } else if (holder == null) {
            height = heightGetter.getItemHeight(this, position);
            itemHeights.put(position, height);
            return height;
        }

        int decoWidths = 0;
        if (getLayoutManager() != null) {
            decoWidths = getLayoutManager().getTopDecorationHeight(holder.itemView) +
                    getLayoutManager().getBottomDecorationHeight(holder.itemView);
        }

        final int headerHeight = getHeaderDecorationHeight();
        if (decoWidths > headerHeight) {
            decoWidths = decoWidths - headerHeight;
        }

        height = holder.itemView.getHeight() + decoWidths;

        if (height <= 0) {
            height = heightGetter.getItemHeight(this, position);
        }
        itemHeights.put(position, height);
        return height;
    }

    private void clearCaches() {
        positionOffsets.clear();
        itemHeights.clear();
    }

    protected int getScrollRange() {
        // The scroll value is only as large as the track height minus the thumb height.
        return getHeight() - getPaddingTop() - getPaddingBottom() - topOffset - bottomOffset - fastScroller.getThumbHeight();
    }

    /**
     * The largest scroll distance is content plus padding and header decoration minus view height.
     * For example, 5000 px of content in a 2000 px view with no padding or headers gives 3000.
     */
    protected int getMaxScrollOffset(int totalScrollableAreaHeight) {
        int height = getHeight();
        return getPaddingTop() + totalScrollableAreaHeight + getPaddingBottom() - height + getHeaderDecorationHeight();
    }

    /**
     * The track runs from getTrackTop to getTrackBottom: the view height less padding and the
     * configured offsets.
     */
    public int getTrackBottom() {
        return getHeight() - getPaddingBottom() - bottomOffset;
    }

    public int getTrackTop() {
        return getPaddingTop() + topOffset;
    }

    public int getThumbHeight() {
        return fastScroller.getThumbHeight();
    }

    public int getThumbWidth() {
        return fastScroller.getThumbWidth();
    }

    /**
     * Sums header heights over all SectionDecoration instances; other decorations add nothing.
     */
    protected int getHeaderDecorationHeight() {
        int count = getItemDecorationCount();
        int headerHeight = 0;
        for (int i = 0; i < count; i++) {
            RecyclerView.ItemDecoration item = getItemDecorationAt(i);
            if (item instanceof SectionDecoration) {
                headerHeight += ((SectionDecoration) item).getHeaderHeight();
            }
        }
        return headerHeight;
    }

    protected int getFooterDecorationHeight() {
        int count = getItemDecorationCount();
        int footerHeight = 0;
        for (int i = 0; i < count; i++) {
            RecyclerView.ItemDecoration item = getItemDecorationAt(i);
            if (item instanceof SectionDecoration) {
                footerHeight += ((SectionDecoration) item).getFooterHeight();
            }
        }
        return footerHeight;
    }

    protected boolean isReverseLayout() {
        LayoutManager layout = getLayoutManager();
        if (layout instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layout).getReverseLayout();
        }
        return false;
    }

    /**
     * Scrolls the list to match the thumb fraction and returns the label for that spot, or an
     * empty string with no items. stopScroll runs first so a running fling stops before the jump.
     */
    public String getSectionName(float proportionalFactor) {
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            return "";
        }
        stopScroll();
        int targetPos;
        int scrollToPositionWithOffset;
        float approximateSelectedItemPos;
        if (getAdapter() instanceof ItemHeightGetter) {
            approximateSelectedItemPos = getPositionForFraction(proportionalFactor);
            // The target is the fraction of the maximum scroll. The item holding it is placed so
            // its top sits above the view top by the remainder, since top minus target is zero or
            // negative.
            int scrollOffset = (int) (getMaxScrollOffset(getTotalScrollHeight()) * proportionalFactor);

            targetPos = getPositionForOffset(scrollOffset);
            scrollToPositionWithOffset = getScrollOffsetForPosition(targetPos) - scrollOffset;

        } else {
            // item height including decorations
            View measureView = getChildAt(0);
            // Without height data, every row is taken to be as tall as the first child plus its
            // decoration insets.
            int itemSpacing = 0;
            if (getLayoutManager() != null) {
                itemSpacing = getLayoutManager().getTopDecorationHeight(measureView) +
                        getLayoutManager().getBottomDecorationHeight(measureView);
            }
            final int itemHeight = measureView.getHeight() + itemSpacing;

            int numItems = getAdapter().getItemCount();

            int spanCount = 1;
            if (getLayoutManager() instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) getLayoutManager()).getSpanCount();
                numItems = (int) Math.ceil((double) numItems / (double) spanCount);
            }

            final int requiredAreaHeight = itemHeight * numItems;
            final int maxOffset = getMaxScrollOffset(requiredAreaHeight);
            final int scrollToY = (int) (maxOffset * proportionalFactor);

            approximateSelectedItemPos = getPositionForFraction(proportionalFactor);

            // Integer math turns pixels into an index and offset. Span 4, item height 300 and
            // scrollToY 1000 give 4 * 1000 / 300 = 13 and an offset of -(1000 % 300) = -100.
            targetPos = spanCount * scrollToY / itemHeight;
            scrollToPositionWithOffset = -(scrollToY % itemHeight);
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(targetPos, scrollToPositionWithOffset);
        }

        if (!(getAdapter() instanceof PanelGetter)) {
            return "";
        }

        // A fraction of exactly 1 names the last item; otherwise the approximate position is
        // truncated. The label comes only from a PanelGetter adapter, else it is empty.
        int position = (int) (proportionalFactor == 1f ? getAdapter().getItemCount() - 1
                : approximateSelectedItemPos);
        return ((PanelGetter) getAdapter()).getSectionName(position);
    }

    /**
     * The reversed flag also switches the FastScroller's indicator on or off.
     */
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
        fastScroller.setIndicatorEnabled(reversed);
    }

    public void setFastScrollEnabled(boolean fastScrollEnabled) {
        this.fastScrollEnabled = fastScrollEnabled;
    }

    protected void updateThumbPosition() {
        // The first attached child's adapter position and decorated top give the current scroll
        // point; a negative top means part of it is scrolled off.
        View firstVisibleItem = getChildAt(0);
        if (getAdapter() == null || getLayoutManager() == null || firstVisibleItem == null) {
            return;
        }

        int offset = getLayoutManager().getDecoratedTop(firstVisibleItem);
        int firstVisiblePos = getChildAdapterPosition(firstVisibleItem);

        final long totalScrollableAreaHeight;
        final int childTopOffset;

        if (getAdapter() instanceof ItemHeightGetter) {
            totalScrollableAreaHeight = getMaxScrollOffset(getTotalScrollHeight());
            // The current offset is the first visible item's cached top, plus how far it has moved
            // above the view, plus top padding.
            childTopOffset = getScrollOffsetForPosition(firstVisiblePos) - offset + getPaddingTop();
        } else {
            // Without height data, the middle child is measured and every row is assumed to be
            // that tall. In a grid, the first visible position becomes a row index.
            int touchViewPos = getChildCount() / 2;
            View measureView = getChildAt(touchViewPos);
            int topDecoWidth = getLayoutManager().getTopDecorationHeight(measureView);
            int bottomDecoWidth = getLayoutManager().getBottomDecorationHeight(measureView);
            // item height including decorations
            int itemHeight = topDecoWidth + measureView.getHeight() + bottomDecoWidth;

            int numItems = getAdapter().getItemCount();

            int scrollOffset;
            int spanCount = 1;
            if (getLayoutManager() instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) getLayoutManager()).getSpanCount();
                firstVisiblePos /= spanCount;
                numItems = (int) Math.ceil((double) numItems / (double) spanCount);
            }

            scrollOffset = itemHeight * firstVisiblePos - offset + getPaddingTop();
            // Past the first row, one footer decoration height is added to the offset.
            if (firstVisiblePos > 0) {
                scrollOffset += getFooterDecorationHeight();
            }

            totalScrollableAreaHeight = getMaxScrollOffset(numItems * itemHeight);
            childTopOffset = scrollOffset;
        }

        // When there is nothing to scroll, the thumb is made transparent and moved to (-1, -1).
        if (totalScrollableAreaHeight <= 0) {
            fastScroller.setAlpha(0);
            fastScroller.setThumbPosition(-1, -1);
        } else {
            final int scrollRange = getScrollRange();
            // Scales the current offset onto the track with the product in long so it cannot
            // overflow int, then clamps. For example, offset 1500 of 3000 on a 1000 px range with
            // no offsets or padding puts the thumb at 500.
            final long topOffset = (long) childTopOffset * scrollRange / totalScrollableAreaHeight + this.topOffset + getPaddingTop();
            final int thumbY = (int) Math.max(0, Math.min(scrollRange + this.topOffset + getPaddingTop(), topOffset));

            int thumbX = 0;
            // The thumb sits at the right edge in left-to-right layouts and at x = 0 in
            // right-to-left ones.
            if (!RtlUtil.isRtl(this)) { //RTL is not enabled
                thumbX = getWidth() - fastScroller.getThumbWidth();
            }
            fastScroller.setThumbPosition(thumbX, thumbY);
        }
    }

    /**
     * Each data-change callback overridden here empties both caches, since offsets and heights may
     * no longer match the items.
     */
    private class AdapterObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            clearCaches();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            clearCaches();
        }

        @Override
        public void onChanged() {
            clearCaches();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            clearCaches();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            clearCaches();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            clearCaches();
        }
    }

}
