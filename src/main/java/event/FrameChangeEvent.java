package event;

/**
 * An editor's frame changed.
 */
public class FrameChangeEvent {
}
