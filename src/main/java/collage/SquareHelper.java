/*
 * Callback interface through which the freestyle canvas reports selection, item edits and changes
 * to its list of photos.
 */
package collage;

/**
 * Hears the freestyle canvas: the selection cleared, a photo selected, a photo tapped again (it
 * came to the front), a photo's look updated, photos added or removed.
 */
public interface SquareHelper {
    void onSelectionCleared();

    void onItemSelected(LayoutItem item);

    void onItemReselected(LayoutItem item);

    void onItemUpdated();

    void onItemsChanged();
}
