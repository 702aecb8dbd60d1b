/*
 * Marker event whose private constructor forces creation through create.
 */
package event;

/**
 * The videos page came to the front: its lists read the media again (written for its callers: the
 * class was not in the tree).
 */
public final class MediaChangedEvent {
    private MediaChangedEvent() {
    }

    /**
     * Each call returns a new instance carrying no data.
     */
    public static MediaChangedEvent create() {
        return new MediaChangedEvent();
    }
}
