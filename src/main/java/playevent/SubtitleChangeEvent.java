package playevent;

/**
 * The subtitle of the playing video was chosen or changed (written for its callers: the class was
 * not in the tree).
 */
public final class SubtitleChangeEvent {
}
