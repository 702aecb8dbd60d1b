/*
 * A holder that cannot be instantiated; its nested Mode enum has CENTER_CROP as its only value.
 */
package ia;

/**
 * How a picture is fitted into a view (written for module/crop/MaxImageView: the class was not in
 * the tree).
 */
public final class ImageScaleType {
    private ImageScaleType() {
    }

    public enum Mode {
        /**
         * Covers the view, centred; what sticks out is cut off.
         */
        CENTER_CROP
    }
}
