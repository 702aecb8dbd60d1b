/*
 * Adapts a SelectionManager to the two calls a preview needs; the returned listener keeps no state
 * of its own and forwards every read and change to that selection.
 */
package select;

import com.prisario.gallery.ads.SelectionManager;
import com.prisario.gallery.entity.ImageEntity;

/**
 * The selection that a preview in select mode reads and changes (written for its callers: the
 * interface was not in the tree).
 */
public interface SelectListener {
    boolean isSelected(ImageEntity entity);

    void setSelected(ImageEntity entity, boolean selected);

    /** The selection of a grid's SelectionManager. */
    static SelectListener of(SelectionManager selection) {
        // Each call goes straight to the given selection, so a change made in the preview is
        // visible in the grid's SelectionManager at once.
        return new SelectListener() {
            @Override
            public boolean isSelected(ImageEntity entity) {
                return selection.isSelected(entity);
            }

            @Override
            public void setSelected(ImageEntity entity, boolean selected) {
                selection.setSelected(entity, selected);
            }
        };
    }
}
