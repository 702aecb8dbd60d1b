/*
 * Gesture states used by the freestyle canvas's touch handling.
 */
package collage;

/**
 * What a finger on the freestyle canvas is doing: nothing, down on a photo, moving it, zooming and
 * turning it, or adjusting it (the other photos are dimmed).
 */
public enum TouchMode {
    NONE, DOWN, MOVE, ZOOM, ADJUST
}
