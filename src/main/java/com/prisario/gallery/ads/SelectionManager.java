/*
 * Tracks which image entities are selected and whether select mode is on, and reports changes to
 * one listener, which addListener can grow into a chain. The selected list keeps selection order.
 * Every setter removes an item before adding it again, so each item appears once and a reselected
 * item moves to the end, which getLastSelected relies on. Most changes report the new count
 * through notifyChanged.
 */
package com.prisario.gallery.ads;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SelectionManager
{
    /**
     * Holds items in the order they were last selected. getSelected returns this same list, so
     * changes made through it send no notification.
     */
    private final List selected = new ArrayList();
    private SelectionListener2 listener;
    private boolean selectMode;

    private void notifyChanged()
    {
        if (listener != null)
        {
            listener.onSelectedCountChanged(selected.size());
        }
    }

    public final void clearSelection()
    {
        // Read before clearing so the listener learns whether anything was dropped. The count
        // notification, with 0, arrives before onSelectionCleared.
        boolean wasEmpty = selected.isEmpty();
        selected.clear();
        notifyChanged();
        if (listener != null)
        {
            listener.onSelectionCleared(wasEmpty);
        }
    }

    /**
     * Adds a listener beside the one already set: both hear every change.
     */
    public final void addListener(final SelectionListener2 added)
    {
        final SelectionListener2 first = listener;
        // Each added listener wraps the previous chain, so listeners are called in the order they
        // were added. setListener replaces the whole chain.
        listener = first == null ? added : new SelectionListener2()
        {
            public void onSelectModeChanged(boolean flag)
            {
                first.onSelectModeChanged(flag);
                added.onSelectModeChanged(flag);
            }

            public void onSelectedCountChanged(int i)
            {
                first.onSelectedCountChanged(i);
                added.onSelectedCountChanged(i);
            }

            public void onSelectionUpdated()
            {
                first.onSelectionUpdated();
                added.onSelectionUpdated();
            }

            public void onSelectionCleared(boolean wasEmpty)
            {
                first.onSelectionCleared(wasEmpty);
                added.onSelectionCleared(wasEmpty);
            }
        };
    }

    public final void setListener(SelectionListener2 selectionlistener2)
    {
        listener = selectionlistener2;
    }

    public final void setSelected(Object imageentity, boolean flag)
    {
        // Removing first moves a reselected item to the end. Deselecting an item that is not
        // selected still sends a count notification.
        selected.remove(imageentity);
        if (flag)
        {
            selected.add(imageentity);
        }
        notifyChanged();
    }

    public final void setSelectedAll(List list, boolean flag)
    {
        selected.removeAll(list);
        if (flag)
        {
            selected.addAll(list);
        }
        notifyChanged();
    }

    public final void setSelectMode(boolean flag)
    {
        selectMode = flag;
        if (!flag)
        {
            // Leaving select mode empties the selection without a count notification; only
            // onSelectModeChanged is sent.
            selected.clear();
        }
        if (listener != null)
        {
            listener.onSelectModeChanged(flag);
        }
    }

    public final boolean isSelected(Object imageentity)
    {
        if (imageentity == null)
        {
            return false;
        } else
        {
            return selected.contains(imageentity);
        }
    }

    public final boolean isAllSelected(List list)
    {
        if (list == null)
        {
            return false;
        } else
        {
            return selected.containsAll(list);
        }
    }

    public final List getSelected()
    {
        return selected;
    }

    public final void updateSelection(ImageEntity imageentity, boolean flag)
    {
        selected.remove(imageentity);
        if (flag)
        {
            selected.add(imageentity);
        }
        notifyChanged();
        if (listener != null)
        {
            // Behaves like setSelected, then also sends onSelectionUpdated after the count.
            listener.onSelectionUpdated();
        }
    }

    public final void replaceSelected(List list)
    {
        selected.clear();
        selected.addAll(list);
        notifyChanged();
    }

    public final ImageEntity getLastSelected()
    {
        if (selected.size() > 0)
        {
            return (ImageEntity)selected.get(-1 + selected.size());
        } else
        {
            return null;
        }
    }

    public final void retainSelected(List list)
    {
        // Keeps the selected order and drops items not in list, matched with equals through
        // indexOf. replaceSelected then sends a single notification. Example: selected [A, B, C]
        // with list [C, A] leaves [A, C].
        ArrayList arraylist = new ArrayList();
        Iterator iterator = selected.iterator();
        while (iterator.hasNext()) 
        {
            ImageEntity imageentity = (ImageEntity)iterator.next();
            if (list.indexOf(imageentity) != -1)
            {
                arraylist.add(imageentity);
            }
        }
        replaceSelected(arraylist);
    }

    public final boolean isSelectMode()
    {
        return selectMode;
    }

    public final boolean isAllEncrypted()
    {
        // Returns true for an empty selection, and false at the first entity whose hasHideTime is
        // false.
        Iterator iterator = selected.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                return true;
            }
        } while (((ImageEntity)iterator.next()).hasHideTime());
        return false;
    }
}
