/*
 * An immutable event carrying the video's ImageEntity, set once in the constructor and read
 * through getEntity.
 */
package j6;

import com.prisario.gallery.entity.ImageEntity;

/**
 * A video's subtitle was dragged to another place and saved (written for its callers: the class
 * was not in the tree).
 */
public final class SubtitlePositionEvent {
    private final ImageEntity entity;

    public SubtitlePositionEvent(ImageEntity entity) {
        this.entity = entity;
    }

    public ImageEntity getEntity() {
        return entity;
    }
}
