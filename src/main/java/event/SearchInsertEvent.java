/*
 * Event carrying the entities a search added, for subscribers to merge in.
 */
package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Items found by a search and added (written for its callers: the class was not in the tree).
 */
public final class SearchInsertEvent {
    /**
     * The caller's list itself is kept, not copied, so later changes by the sender are visible to
     * subscribers.
     */
    private final List<ImageEntity> list;

    public SearchInsertEvent(List<ImageEntity> list) {
        this.list = list;
    }

    public List<ImageEntity> getList() {
        return list;
    }
}
