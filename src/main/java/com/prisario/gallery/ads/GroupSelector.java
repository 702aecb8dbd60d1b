/*
 * Holds the selected GroupEntity albums and a selection-mode flag, and tells an optional
 * SelectionListener after each change. Every method that changes the selection rewrites the one
 * selectedList and then reports its new size. setSelectionMode instead reports the mode, and
 * empties the list when the mode is left. getSelected hands out that same list, so edits made
 * through it reach no listener.
 */
package com.prisario.gallery.ads;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

public final class GroupSelector {
    private final List selectedList;
    private boolean selectionMode;
    private SelectionListener listener;

    public GroupSelector() {
        selectedList = new ArrayList();
    }

    private void notifyChanged() {
        if (listener != null)
            listener.onSelectedCountChanged(selectedList.size());
    }

    public final void clearSelection() {
        selectedList.clear();
        notifyChanged();
    }

    public final void setListener(SelectionListener selectionListener) {
        listener = selectionListener;
    }

    public final void updateSelection(GroupEntity selectionEntity, boolean isChecked) {
        // Removing first means a repeated check of an album adds no second copy. Unchecking an
        // album that is absent changes nothing, though the listener still gets the count.
        selectedList.remove(selectionEntity);
        if (isChecked) selectedList.add(selectionEntity);
        notifyChanged();
    }

    public final void replaceSelection(List selectionList) {
        selectedList.clear();
        selectedList.addAll(selectionList);
        notifyChanged();
    }

    public final void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Leaving selection mode drops the selection without calling onSelectedCountChanged; only
        // onSelectionModeChanged fires.
        if (!selectionMode)
            selectedList.clear();
        if (listener != null)
            listener.onSelectionModeChanged(selectionMode);
    }

    public final boolean isSelected(GroupEntity entity) {
        if (entity == null) return false;
        return selectedList.contains(entity);
    }

    /**
     * Returns the live list, not a copy.
     */
    public final List getSelected() {
        return selectedList;
    }

    /**
     * Keeps, in their current order, only the selected albums that indexOf finds in selectionList
     * by equals. For example, selected [A, B, C] against [C, A] gives [A, C], and replaceSelection
     * then notifies once.
     */
    public final void retainSelected(List selectionList) {
        List list = new ArrayList();
        for (GroupEntity groupEntity : (List<GroupEntity>) selectedList)
            if (selectionList.indexOf(groupEntity) != -1)
                list.add(groupEntity);
        replaceSelection(list);
    }

    public final boolean isSelectionMode() {
        return selectionMode;
    }
}
