/*
 * Immutable pair of an output type and a surface. PlaybackController starts with type 0 and a null
 * surface, and a new instance passed to setDisplay switches the output.
 */
package player;

import android.view.Surface;

/**
 * Where the player shows its picture (written for its callers: the class was not in the tree):
 * type 1 is a video surface on a screen, 0 the default output without a picture.
 */
public final class MediaDisplay {
    private final int type;
    private final Surface surface;

    public MediaDisplay(int type, Surface surface) {
        this.type = type;
        this.surface = surface;
    }

    public int getType() {
        return type;
    }

    public Surface getSurface() {
        return surface;
    }
}
