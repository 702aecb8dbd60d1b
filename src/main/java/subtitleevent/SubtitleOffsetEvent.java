package subtitleevent;

/**
 * The subtitle's time offset changed (written for its callers: the class was not in the tree).
 */
public final class SubtitleOffsetEvent {
}
