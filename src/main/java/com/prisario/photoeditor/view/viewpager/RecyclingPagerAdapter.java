package com.prisario.photoeditor.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * This class represents a {@link PagerAdapterBase} that recycles the {@link PageHolder} items removed from the pager
 * and reuses them for new pages.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapterBase {

    private final List scrapItems = new LinkedList();

    private final List activeItems = new LinkedList();

    /**
     * Reuses the oldest scrapped holder before creating a new one. The position is set before
     * attachItem, so binding sees the new index.
     */
    @Override
    public final Object instantiateItem(ViewGroup pager, int position) {
        PageHolder item;
        if (scrapItems.isEmpty()) {
            item = createItem();
        } else {
            item = (PageHolder) scrapItems.remove(0);
        }
        item.position = position;
        attachItem(item);
        pager.addView(item.view);
        activeItems.add(item);
        return item;
    }

    /**
     * The holder goes to the end of the scrap list, so scraps are reused first-in, first-out.
     */
    @Override
    public final void destroyItem(ViewGroup pager, Object object) {
        PageHolder item = (PageHolder) object;
        pager.removeView(item.view);
        activeItems.remove(item);
        scrapItems.add(item);
    }

    /**
     * This never returns a new index. An empty adapter, an out-of-range position or a changed item
     * all give POSITION_NONE, so the page is dropped rather than moved.
     */
    @Override
    public final int getItemPosition(Object object) {
        if (getCount() == 0) {
            return POSITION_NONE;
        }
        PageHolder item = (PageHolder) object;
        if (item.getPosition() < getCount()) {
            if (!isItemChanged(item)) {
                return POSITION_UNCHANGED;
            }
        }

        return POSITION_NONE;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == ((PageHolder) object).view;
    }

    /**
     * Creates a new {@link PageHolder} that wraps a {@link View}. This is called when no recycled item is available.
     *
     * @return a view that represents the item.
     */
    public abstract PageHolder createItem();

    /**
     * Checks the item against the current data. If the contents of the item have not changed, this should return
     * false and the item is kept. If the contents have changed, this should return true and the item is dropped
     * from its position.
     *
     * @param item the item to be checked
     * @return true if the item should be rebound, false if it is unchanged
     */
    public abstract boolean isItemChanged(PageHolder item);

    /**
     * Binds an instantiated item. This is called before the item's view is added to the pager.
     *
     * @param item            the item that was instantiated.
     */
    public abstract void attachItem(PageHolder item);
}
