/*
 * Lays out groups as one flat RecyclerView list in which each group adds a header row followed by
 * its children. Subclasses report group and child counts and create and bind the two holder kinds.
 * This class turns adapter positions into group and child indexes and caches both those lookups
 * and the total row count. The caches stay valid only until notifyGroupsChanged clears them, so
 * subclasses call it, not plain notifyDataSetChanged, whenever their groups change.
 */
package com.prisario.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

public abstract class GroupedAdapter extends RecyclerView.Adapter {

    // Cache key under which the total item count is stored; adapter positions are never negative
    private static final int INDEX_TOTAL_COUNT = -10;

    /**
     * Keys are adapter positions, plus INDEX_TOTAL_COUNT for the row count; every value is a
     * two-element int array.
     */
    private final SparseArray positionCache = new SparseArray();

    /**
     * Maps an adapter position to {group index, child index}; the child index is -1 for a group header.
     */
    protected final int[] resolvePosition(int i) {
        // Cached arrays are handed out directly and shared between callers, so callers must only
        // read them.
        int[] iArr = (int[]) this.positionCache.get(i);
        if (iArr != null) {
            return iArr;
        }
        iArr = new int[2];
        int groupCount = getGroupCount();
        int i2 = 0;
        int i3 = 0;
        // Walks the groups while i3 holds the position of the current group's header. Example with
        // groups of 3 and 2 children: for position 5, group 0 has its header at 0 and children at
        // 1 to 3, so i4 is 4 and the walk moves on with i3 = 4. Group 1 gives i4 = 0, which is
        // below its 2 children, so the result is {1, 0}.
        while (i2 < groupCount) {
            int childCount;
            if (i == i3) {
                iArr[0] = i2;
                iArr[1] = -1;
                break;
            }
            childCount = getChildCount(i2);
            int i4 = (i - i3) - 1;
            if (i4 < childCount) {
                iArr[0] = i2;
                iArr[1] = i4;
                break;
            }
            i3 = (childCount + i3) + 1;
            i2++;
        }
        this.positionCache.put(i, iArr);
        return iArr;
    }

    public abstract RecyclerView.ViewHolder createChildHolder(ViewGroup viewGroup);

    public abstract RecyclerView.ViewHolder createHeaderHolder(ViewGroup viewGroup);

    public abstract int getChildCount(int i);

    public abstract int getGroupCount();

    public abstract void bindChildHolder(RecyclerView.ViewHolder holder, int i, int i2, List list);

    public abstract void bindHeaderHolder(RecyclerView.ViewHolder holder, int i, List list);

    public final void notifyGroupsChanged() {
        this.positionCache.clear();
        notifyDataSetChanged();
    }

    /**
     * Counts children only, without headers; getItemCount() adds one per group on top of this.
     */
    public final int getTotalCount() {
        int groupCount = getGroupCount();
        int i = 0;
        for (int i2 = 0; i2 < groupCount; i2++) {
            i += getChildCount(i2);
        }
        return i;
    }

    @Override
    public final int getItemCount() {
        // The count is cached after the first call; with groups of 3 and 2 children it is 5
        // children plus 2 headers, 7.
        int[] iArr = (int[]) this.positionCache.get(INDEX_TOTAL_COUNT);
        if (iArr == null) {
            int groupCount = getGroupCount();
            int i = 0;
            int i2 = 0;
            while (i < groupCount) {
                int childCount = getChildCount(i) + i2;
                i++;
                i2 = childCount;
            }
            iArr = new int[2];
            iArr[0] = i2 + groupCount;
            this.positionCache.put(INDEX_TOTAL_COUNT, iArr);
        }
        return iArr[0];
    }

    @Override
    public final int getItemViewType(int i) {
        // Type 1 marks a header and 2 a child; onCreateViewHolder and both bind methods rely on
        // these values.
        return resolvePosition(i)[1] == -1 ? 1 : 2;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return i == 1 ? createHeaderHolder(viewGroup) : createChildHolder(viewGroup);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        int[] resolvePosition = resolvePosition(i);
        // The holder's own view type decides header or child, so it must match what
        // getItemViewType(int) returned for this position.
        if (holder.getItemViewType() == 1) {
            // The two-argument bind passes null payloads, which the subclasses here treat as a
            // full bind.
            bindHeaderHolder(holder, resolvePosition[0], null);
            return;
        }
        bindChildHolder(holder, resolvePosition[0], resolvePosition[1], null);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List list) {
        // Payloads are passed on unchanged so a subclass can choose a partial refresh.
        int[] resolvePosition = resolvePosition(i);
        if (holder.getItemViewType() == 1) {
            bindHeaderHolder(holder, resolvePosition[0], list);
        } else {
            bindChildHolder(holder, resolvePosition[0], resolvePosition[1], list);
        }
    }

    public final boolean isHeader(int i){
        // Resolves the position the same way binding does, so it uses the same cache.
        return getItemViewType(i) == 1;
    }

}
