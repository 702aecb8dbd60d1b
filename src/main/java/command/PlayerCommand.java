/*
 * Static factories for MediaDisplay values. A video display wraps the given Surface with type 1,
 * and the default display carries type 0 with no surface. The class cannot be instantiated.
 */
package command;

import android.view.Surface;

import player.MediaDisplay;

/**
 * The displays that the player screen hands to PlaybackController (written for its callers: the
 * class was not in the tree).
 */
public final class PlayerCommand {
    private PlayerCommand() {
    }

    /**
     * The player screen's video surface (type 1); null until its TextureView has one.
     */
    public static MediaDisplay createVideoDisplay(Surface surface) {
        return new MediaDisplay(1, surface);
    }

    /**
     * No picture (type 0): the player screen has let the video go.
     */
    public static MediaDisplay createDefaultDisplay() {
        return new MediaDisplay(0, null);
    }
}
