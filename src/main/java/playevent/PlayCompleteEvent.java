package playevent;

/**
 * The current video played to its end (written for its callers: the class was not in the tree).
 */
public final class PlayCompleteEvent {
}
