/*
 * Event carrying a saved edit's entity and whether it is added or replaces the shown item.
 */
package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * An edited picture was saved (written for its callers: the class was not in the tree); with
 * addToTop it is a new item, else it replaces the one shown.
 */
public final class EditInsertEvent {
    private final ImageEntity entity;
    /**
     * true inserts a new item at the top; false replaces the one currently shown.
     */
    private final boolean addToTop;

    public EditInsertEvent(ImageEntity entity, boolean addToTop) {
        this.entity = entity;
        this.addToTop = addToTop;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public boolean isAddToTop() {
        return addToTop;
    }
}
