package playevent;

/**
 * The player moved to another video of its play list (written for its callers: the class was not
 * in the tree).
 */
public final class VideoChangedEvent {
}
