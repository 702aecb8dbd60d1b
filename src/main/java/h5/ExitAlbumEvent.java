package h5;

/**
 * A marker event of the private album screen (written for its callers: the class was not in the
 * tree); it carries no data.
 */
public final class ExitAlbumEvent {
}
