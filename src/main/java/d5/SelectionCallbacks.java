/*
 * Holds only a listener interface for a selection's count changes and for entering or leaving
 * select mode.
 */
package d5;

/**
 * What a selection of groups (the search's albums, its places) tells its screen (written for
 * SearchActivity: the class was not in the tree).
 */
public final class SelectionCallbacks {
    private SelectionCallbacks() {
    }

    public interface SelectionCountListener {
        void onCountChanged(int count);

        void onSelectModeChanged(boolean selecting);
    }
}
