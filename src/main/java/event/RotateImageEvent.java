/*
 * Event carrying one rotation amount for the preview's picture.
 */
package event;

/**
 * A request to turn the picture shown by the preview, in degrees clockwise (written for its
 * callers: the class was not in the tree).
 */
public final class RotateImageEvent {
    /**
     * No normalisation is done: values such as 450 or -90 reach subscribers as given.
     */
    public final int rotation;

    public RotateImageEvent(int rotation) {
        this.rotation = rotation;
    }
}
