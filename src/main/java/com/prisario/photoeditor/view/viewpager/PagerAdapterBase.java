package com.prisario.photoeditor.view.viewpager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class of the adapters that supply pages to the {@link ViewPager}.
 */
public abstract class PagerAdapterBase {

    /**
     * This is the {@link DataSetObserver} registered by the pager.
     */
    private DataSetObserver dataSetObserver;

    /**
     * This is a {@link DataSetObservable} that is used to notify any listening observers.
     */
    private final DataSetObservable observable = new DataSetObservable();

    /**
     * This indicates that the position of the item has not changed.
     */
    public static final int POSITION_UNCHANGED = -1;

    /**
     * This indicates that the item is no longer present in the adapter.
     */
    public static final int POSITION_NONE = -2;

    /**
     * Gets the number of items in the adapter.
     *
     * @return the number of items in the adapter.
     */
    public abstract int getCount();

    /**
     * Determine whether the given view is associated with a wrapped item.
     *
     * @param view   the view for the item.
     * @param object the wrapped item.
     * @return true if the view is associated with the item, false otherwise.
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Determines the current position of an item in the adapter.
     *
     * @param object the wrapped item to analyze.
     * @return {@link #POSITION_UNCHANGED} if the item is in the same correct position, {@link #POSITION_NONE} if the
     * item no longer exists in the adapter, or the correct position of the item if it needs to be adjusted within the
     * adapter.
     */
    public int getItemPosition(Object object) {
        // By default every existing item stays where it is. Subclasses override this to report
        // removed or moved items.
        return POSITION_UNCHANGED;
    }

    /**
     * Create the view that will represent the item at the given position and add it to the pager.
     *
     * @param pager    the pager in which the given view needs to be added.
     * @param position the position in the pager where the given item needs to be added.
     * @return an Object corresponding to the added item. This Object can be anything, but is often just the view
     * itself.
     */
    public Object instantiateItem(ViewGroup pager, int position) {
        // Must be overridden. The base class throws, so a missing override shows up on the first
        // page.
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /**
     * Removes an item from the pager. After this call, the item must no longer be shown onto the pager.
     *
     * @param pager    the pager from which the given item needs to be removed.
     * @param object   the wrapped item that needs to be removed from the pager.
     */
    public void destroyItem(ViewGroup pager, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /**
     * Notifies the registered observer and the observable that the data of this adapter has changed.
     */
    public final void notifyDataSetChanged() {
        // The pager observer is read and called under the lock, so setDataSetObserver cannot swap
        // it mid-call. Other observers are notified afterwards, outside the lock.
        synchronized (this) {
            if (dataSetObserver != null) {
                dataSetObserver.onChanged();
            }
        }
        observable.notifyChanged();
    }

    /**
     * Sets the data set observer.
     *
     * @param observer the new observer.
     */
    final void setDataSetObserver(DataSetObserver observer) {
        // Holds one pager observer only. A new call replaces the previous one, and null detaches
        // it.
        synchronized (this) {
            this.dataSetObserver = observer;
        }
    }
}
