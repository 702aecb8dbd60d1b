/*
 * Holds the fixed colour palette as two parallel arrays: VALUES[i] is an ARGB colour and NAMES[i]
 * is the string resource for its label. Callers such as DrawTool walk VALUES and index NAMES with
 * the same i, so both arrays must keep the same length and order.
 */
package collagetools;

import image.photoedit.photogallery.R;

/**
 * The colours that the editors' tools offer, with their names.
 */
public final class Colors {
    public static final int[] VALUES = {0xFFFFFFFF, 0xFF000000, 0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFFF06292};
    public static final int[] NAMES = {R.string.collage_color_white, R.string.collage_color_black, R.string.collage_color_red,
            R.string.collage_color_yellow, R.string.collage_color_green, R.string.collage_color_blue, R.string.collage_color_pink};

    private Colors() {
    }
}
