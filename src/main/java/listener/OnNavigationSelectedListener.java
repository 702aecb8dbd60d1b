/*
 * One callback, given the index of the tapped item.
 */
package listener;

/** Hears a tap on an item of a navigation bar, by the item's index. */
public interface OnNavigationSelectedListener {

    void onNavigationSelected(int index);
}
