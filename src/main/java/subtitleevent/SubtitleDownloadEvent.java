package subtitleevent;

/**
 * A subtitle download for the playing video ended (written for its callers: the class was not in
 * the tree).
 */
public final class SubtitleDownloadEvent {
}
