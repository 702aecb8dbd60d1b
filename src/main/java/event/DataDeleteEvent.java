/*
 * Event carrying the entities that were deleted, for subscribers to drop from their lists.
 */
package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Items deleted (written for its callers: the class was not in the tree).
 */
public final class DataDeleteEvent {
    /**
     * The caller's list itself is kept, so later changes by the sender are visible to subscribers.
     */
    private final List<ImageEntity> list;

    public DataDeleteEvent(List<ImageEntity> list) {
        this.list = list;
    }

    public List<ImageEntity> getList() {
        return list;
    }
}
