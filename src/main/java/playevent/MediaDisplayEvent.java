/*
 * Carries the display that PlaybackController.setDisplay just took; it is posted after the surface
 * has been swapped on the live player.
 */
package playevent;

import player.MediaDisplay;

/**
 * The player's output changed (written for its callers: the class was not in the tree).
 */
public final class MediaDisplayEvent {
    private final MediaDisplay display;

    public MediaDisplayEvent(MediaDisplay display) {
        this.display = display;
    }

    public MediaDisplay getDisplay() {
        return display;
    }
}
